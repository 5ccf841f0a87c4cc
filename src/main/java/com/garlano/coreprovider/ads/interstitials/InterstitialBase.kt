/*
 * Base type for interstitial ads: subclasses implement loading, showing and cleanup against the
 * given activity, while origin is a settable tag that starts as None.
 */
package com.garlano.coreprovider.ads.interstitials

import android.app.Activity
import com.garlano.coreprovider.ads.AdKeywordsProvider

abstract class InterstitialBase(val activity: Activity,
                                val type: String,
                                val adKeywordsProvider: AdKeywordsProvider) {
    var origin: Origin = Origin.None

    abstract fun load(disablePersonalizedAds: Boolean, listener: InterstitialListener)

    abstract fun show(): Boolean

    abstract fun destroy()

    enum class Origin {
        None, Zapping, Timer
    }
}
