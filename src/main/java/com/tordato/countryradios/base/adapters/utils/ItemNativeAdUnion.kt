/*
 * A sealed pair that holds either a value of type T or a native ad, so both can travel in one
 * sequence.
 */
package com.tordato.countryradios.base.adapters.utils

import com.garlano.ituner.ad.natives.AdvancedNativeAd

sealed class ItemNativeAdUnion<T> {
    data class NativeAd<T>(
        val nativeAd: AdvancedNativeAd
    ) : ItemNativeAdUnion<T>()

    data class Item<T>(val value: T) : ItemNativeAdUnion<T>()
}
