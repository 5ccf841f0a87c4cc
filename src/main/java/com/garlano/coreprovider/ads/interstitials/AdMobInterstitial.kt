/*
 * Loads and shows a Google Mobile Ads interstitial for one ad unit. load builds the AdRequest and
 * posts the actual load to the main looper. The load callback then stores the ad and reports to
 * the listener. show returns true only after a successful load, and destroy drops the stored ad.
 */
package com.garlano.coreprovider.ads.interstitials

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.garlano.coreprovider.ads.AdKeywordsProvider
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import timber.log.Timber

class AdMobInterstitial(
        activity: Activity,
        type: String,
        adKeywordsProvider: AdKeywordsProvider,
        private val adUnitId: String
) : InterstitialBase(activity, type, adKeywordsProvider) {
    override fun load(disablePersonalizedAds: Boolean, listener: InterstitialListener) {
        // An empty ad unit id fails at once, before any request is built or posted.
        if (adUnitId.isEmpty()) {
            listener.onLoadError()
            return
        }
        val request = AdRequest.Builder().apply {
            // When personalized ads are disabled, this extras bundle is attached to the request
            // through the AdMob adapter.
            if (disablePersonalizedAds) {
                val extras = Bundle()
                extras.putString("npa", "1")
                addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }

            // A null keyword list adds no keywords.
            adKeywordsProvider.getAdKeywords()?.forEach {
                addKeyword(it)
            }
        }

        // Ensure that every operation is on main thread.
        Handler(Looper.getMainLooper()).post {
            try {
                InterstitialAd.load(activity, adUnitId, request.build(), buildCallback(listener))
            } catch (e: RuntimeException) {
                Timber.w(e, "Unexpected error while loading AdMob interstitial")
                listener.onLoadError()
            }
        }
    }

    /**
     * Returns false when nothing is loaded. A result of true means show was called, not that the
     * ad appeared.
     */
    override fun show(): Boolean = interstitial?.let {
        it.show(activity)
        true
    } ?: false

    private fun buildCallback(listener: InterstitialListener) =
        object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                listener.onLoadError()
            }

            override fun onAdLoaded(interstitial: InterstitialAd) {
                // Each successful load replaces the stored ad.
                this@AdMobInterstitial.interstitial = interstitial
                listener.onLoadSuccess()

                interstitial.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        listener.onDismiss()
                    }

                    // Show failures are only logged, so the listener gets no callback in this
                    // case.
                    override fun onAdFailedToShowFullScreenContent(error: AdError?) {
                        Timber.w("Failed to show interstitial. Error=$error")
                    }
                }
            }
        }

    override fun destroy() {
        interstitial?.run {
            interstitial = null
        }
    }

    private var interstitial: InterstitialAd? = null
}
