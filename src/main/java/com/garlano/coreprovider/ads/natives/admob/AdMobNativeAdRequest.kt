/*
 * Loads one AdMob native ad as an RxJava Maybe and converts it to the shared NativeAdData model.
 * The loader's native-ad callback moves to the main thread and creates a NativeAdView. It then
 * emits a LoadSuccess holding the converted data, that view and a bind callback. A load failure
 * only logs and completes the Maybe empty. The caller must later run the bind callback with a
 * NativeAdViewFinder, which wires its views into the ad view and only then attaches the ad.
 */
package com.garlano.coreprovider.ads.natives.admob

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup

import com.garlano.coreprovider.ads.natives.NativeAdRequest
import com.garlano.coreprovider.ads.natives.data.NativeAdData
import com.garlano.coreprovider.ads.natives.data.NativeAdViewFinder
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

import io.reactivex.Maybe
import io.reactivex.MaybeEmitter

import timber.log.Timber

/**
 * Each instance holds one ad unit id, and every load call builds its own AdLoader for it.
 */
class AdMobNativeAdRequest(private val adMobNativeId: String) : NativeAdRequest() {

    private fun bindViewsToAdMob(context: Context, adMobView: NativeAdView, viewFinder: NativeAdViewFinder) {
        // With a media container, a new MediaView is added to fill it; without one, mediaView
        // stays null and the ad view gets no media view.
        val mediaView = viewFinder.mediaViewContainer?.let {
            MediaView(context).also { mediaView ->
                it.addView(mediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }

        adMobView.apply {
            iconView = viewFinder.iconView
            this.mediaView = mediaView
            headlineView = viewFinder.headlineView
            callToActionView = viewFinder.callToActionView
            priceView = viewFinder.priceView
        }
    }

    /**
     * Failure completes instead of calling onError, so subscribers get an empty result and only
     * the log keeps the error code.
     */
    private fun createAdListener(emitter: MaybeEmitter<LoadSuccess>): AdListener = object : AdListener() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            Timber.e("onAdFailedToLoad: ${adError.code}")
            if (!emitter.isDisposed)
                emitter.onComplete()
        }
    }

    /**
     * A drawable icon wins over a URI, and a missing icon or one with neither maps to None;
     * hasMedia is true when the video controller reports video content or at least one image
     * exists.
     */
    private fun NativeAd.toGenericData(): NativeAdData {
        val image = icon
        return NativeAdData(
                adIconContainer = when {
                    image == null                 -> NativeAdData.AdIconContainer.None
                    image.drawable != null        -> NativeAdData.AdIconContainer.AdIconDrawable(image.drawable!!)
                    image.uri != null             -> NativeAdData.AdIconContainer.AdIconUri(image.uri!!)
                    else                          -> NativeAdData.AdIconContainer.None
                },
                hasMedia = mediaContent?.videoController?.hasVideoContent() ?: false || images.isNotEmpty(),
                headline = headline,
                callToAction = callToAction,
                price = price
        )
    }

    /**
     * Emits at most once: success from the native callback, or empty completion from the failure
     * listener.
     */
    override fun load(context: Context, disablePersonalizedAds: Boolean) = Maybe.create<LoadSuccess> { emitter ->
        AdLoader.Builder(context, adMobNativeId)
                .forNativeAd { nativeAd ->
                    // The ad view has to be created on the main thread
                    Handler(Looper.getMainLooper())
                            .post {
                                // The load callback can arrive after the subscriber has gone;
                                // then the ad is destroyed instead of building a view nobody will
                                // use.
                                if (!emitter.isDisposed) {
                                    // Created only for a live subscriber and handed out unbound,
                                    // so nothing appears until the bind callback runs.
                                    val adMobView = NativeAdView(context)
                                    emitter.onSuccess(LoadSuccess(nativeAd.toGenericData(), adMobView) { viewFinder ->
                                        bindViewsToAdMob(context, adMobView, viewFinder)
                                        // Must run after the MediaView is created, otherwise it stays empty
                                        adMobView.setNativeAd(nativeAd)
                                    })
                                } else {
                                    // The subscriber is gone, so the ad is released instead of
                                    // being emitted.
                                    nativeAd.destroy()
                                }
                            }
                }
                .withNativeAdOptions(NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build())
                .withAdListener(createAdListener(emitter))
                .build()
                .loadAd(AdRequest.Builder()
                        .apply {
                            // The npa extra is attached through the AdMob adapter only when
                            // personalized ads are disabled; otherwise the request has no extras.
                            if (disablePersonalizedAds) {
                                val extras = Bundle()
                                extras.putString("npa", "1")
                                addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                            }
                        }
                        .build())
    }
}
