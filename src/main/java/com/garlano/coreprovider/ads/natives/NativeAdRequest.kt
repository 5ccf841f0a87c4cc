/*
 * Defines a one-shot native ad load that either emits a LoadSuccess or completes empty.
 */
package com.garlano.coreprovider.ads.natives

import android.content.Context
import android.view.ViewGroup
import com.garlano.coreprovider.ads.natives.data.NativeAdData
import com.garlano.coreprovider.ads.natives.data.NativeAdViewFinder
import io.reactivex.Maybe

abstract class NativeAdRequest {

    abstract fun load(context: Context, disablePersonalizedAds: Boolean): Maybe<LoadSuccess>

    /**
     * Bundles loaded data and root view with a callback the caller runs with a NativeAdViewFinder.
     */
    data class LoadSuccess(val data: NativeAdData, val nativeRootView: ViewGroup,
                           val bindViewsToPublisher: (viewFinder: NativeAdViewFinder) -> Unit)
}
