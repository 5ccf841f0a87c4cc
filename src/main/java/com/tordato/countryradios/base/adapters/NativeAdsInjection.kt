package com.tordato.countryradios.base.adapters

import android.content.Context
import androidx.annotation.LayoutRes
import com.garlano.ituner.ad.natives.AdvancedNativeAd
import com.tordato.countryradios.base.adapters.utils.ItemNativeAdUnion

/** Rows of a grid between two native ads. */
private const val GRID_ROWS_BETWEEN_ADS = 3

/** Items of a list between two native ads. */
private const val LIST_ITEMS_BETWEEN_ADS = 8

/**
 * The items with a native ad of the given layout after every few full rows of [spanCount] items.
 */
fun <T> Context.injectAdsOnGrid(items: List<T>, @LayoutRes ad: Int, spanCount: Int): List<ItemNativeAdUnion<T>> =
    injectAds(items, ad, GRID_ROWS_BETWEEN_ADS * spanCount.coerceAtLeast(1))

/** The items with a native ad of the given layout after every few items. */
fun <T> Context.injectAdsOnList(items: List<T>, @LayoutRes ad: Int): List<ItemNativeAdUnion<T>> =
    injectAds(items, ad, LIST_ITEMS_BETWEEN_ADS)

/**
 * An ad follows every interval-th item, never leading the list. For example, 20 items at interval
 * 8 give ads after items 8 and 16, 22 entries in all. Each ad is a new AdvancedNativeAd.
 */
private fun <T> Context.injectAds(items: List<T>, @LayoutRes ad: Int, interval: Int): List<ItemNativeAdUnion<T>> {
    val result = mutableListOf<ItemNativeAdUnion<T>>()
    items.forEachIndexed { index, item ->
        result.add(ItemNativeAdUnion.Item(item))
        // interval must be positive. The grid path forces a span of at least 1, so with span 2 an
        // ad follows every 6 items.
        if ((index + 1) % interval == 0) {
            result.add(ItemNativeAdUnion.NativeAd(AdvancedNativeAd(this).apply { setLayoutResource(ad) }))
        }
    }
    return result
}
