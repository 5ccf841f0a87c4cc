/*
 * Loads an AdMob banner view for an activity and reports load success or failure to a
 * BannerListener. load builds the AdView with an adaptive anchored size, builds the request with
 * an optional non-personalized flag and the provider's keywords, then posts the loadAd call to the
 * main thread. getBanner returns the view as soon as load has created it, even before the ad
 * arrives, and destroy posts the teardown to the main thread. The top-level extensions derive the
 * adaptive size from the display width in dp.
 */
package com.garlano.coreprovider.ads.banners

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import com.garlano.coreprovider.ads.AdKeywordsProvider
import com.garlano.coreprovider.utils.Utils
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class AdMobBanner(
    type: AdType,
    activity: Activity,
    adKeywordsProvider: AdKeywordsProvider,
    width: Int,
    height: Int,
    private val adUnitId: String
) : BannerBase(type, activity, adKeywordsProvider, width, height) {

    private var bannerView: AdView? = null

    override fun load(disablePersonalizedAds: Boolean, listener: BannerListener) {
        // The AdView is created on the calling thread; only the loadAd call below is posted to the
        // main looper.
        bannerView = AdView(activity).apply {
            adListener = buildListener(listener)
            adUnitId = this@AdMobBanner.adUnitId
            adSize = calculateAdaptiveBannerSize()
        }

        val adRequestBuilder = AdRequest.Builder()

        // "npa" = "1" requests non-personalized ads
        if (disablePersonalizedAds) {
            val extras = Bundle()
            extras.putString("npa", "1")

            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }

        adKeywordsProvider.getAdKeywords()?.forEach { adRequestBuilder.addKeyword(it) }

        // Posted runnables run in queue order, so a destroy called after load clears the view only
        // after this load has started.
        Handler(Looper.getMainLooper()).post {
            bannerView!!.loadAd(adRequestBuilder.build())
        }
    }

    private fun buildListener(listener: BannerListener) = object : AdListener() {
        override fun onAdLoaded() {
            listener.onLoadSuccess()
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            listener.onLoadError()
        }
    }

    override fun getBanner(): View? = bannerView

    private fun calculateSmartBannerSize(): AdSize {
        return with(activity.applicationContext) {
            if (Utils.isLandscape(this)) {
                val dpWidth = Utils.pxToDp(this, width)
                if (dpWidth >= AdSize.LEADERBOARD.width) {
                    AdSize.LEADERBOARD
                } else {
                    AdSize.BANNER
                }
            } else {
                AdSize.SMART_BANNER
            }
        }
    }

    private fun calculateAdaptiveBannerSize(): AdSize {
        return activity.calculateAdaptiveBannerSize()
    }

    override fun destroy() {
        Handler(Looper.getMainLooper()).post {
            bannerView?.destroy()
            bannerView = null
        }
    }
}

/**
 * AdSize reports height in dp, so the result is in dp, not in the px used by BannerBase.
 */
fun Activity.calculateAdaptiveBannerHeight(): Int {
    return calculateAdaptiveBannerSize().height
}

internal fun Activity.calculateAdaptiveBannerSize(): AdSize {
    val outMetrics = DisplayMetrics()

    @Suppress("DEPRECATION")
    windowManager.defaultDisplay.getMetrics(outMetrics)

    val density = outMetrics.density

    val adWidthPixels = outMetrics.widthPixels.toFloat()

    // Example: widthPixels 1080 at density 2.625 gives 411.43, truncated to 411 dp; AdMob then
    // picks the anchored banner height for that width in the current orientation.
    val adWidth = (adWidthPixels / density).toInt()
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
}
