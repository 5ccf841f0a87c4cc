/*
 * Tries native ad networks one after another in the factory's current order and yields the first
 * ad that loads.
 */
package com.garlano.coreprovider.ads.natives

import android.content.Context
import android.util.Log
import com.garlano.coreprovider.ads.natives.factory.NativeAdsFactory
import io.reactivex.Maybe
import io.reactivex.Observable

class NativeWrapper(private val nativeAdsFactory: NativeAdsFactory) {

    fun loadAd(context: Context, disablePersonalizedAds: Boolean): Maybe<NativeAdRequest.LoadSuccess> {
        // concatMap starts each network's load only after the previous one completes, and
        // firstElement stops on the first success, so later networks are not requested.
        return Observable.fromIterable(nativeAdsFactory.currentNetworksOrder).concatMap {
            try {
                val nativeAdRequest = nativeAdsFactory.createNative(selectedAdNetworkId = it)
                // A failed load becomes empty, so the next network is tried instead of the whole
                // Maybe failing.
                nativeAdRequest.load(context = context,
                        disablePersonalizedAds = disablePersonalizedAds).toObservable()
                        .onErrorResumeNext(Observable.empty())
            } catch (ex: Exception) {
                Log.w("NativeWrapper", "Error while loading native from $it")
                Observable.empty<NativeAdRequest.LoadSuccess>()
            }
        }.firstElement()
    }
}
