package com.garlano.coreprovider.ads.banners

import android.app.Activity
import android.view.View
import com.garlano.coreprovider.ads.AdKeywordsProvider

/**
 * @param type type of ad
 */
abstract class BannerBase(
    val type: AdType,
    val activity: Activity,
    val adKeywordsProvider: AdKeywordsProvider,
    /**
     * Ad width in `px`.
     */
    val width: Int,
    /**
     * Ad height in `px`.
     */
    val height: Int
) {

    /**
     * Do destroy this ad if its not needed anymore.
     */
    abstract fun destroy()

    /**
     * @param disablePersonalizedAds `true` if personalized ads should be disabled; `false` for personalized ads.
     */
    abstract fun load(disablePersonalizedAds: Boolean, listener: BannerListener)

    /**
     * Null before load() and after destroy() has run.
     */
    abstract fun getBanner(): View?
}
