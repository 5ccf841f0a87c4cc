/*
 * Holds the ad configurations and network order shared by banner factories and leaves banner
 * construction to subclasses. Assigning currentNetworksOrder runs the list through
 * validateNetworksOrder, so the stored order keeps only ids that have a configuration.
 */
package com.garlano.coreprovider.ads.banners.factory

import android.app.Activity
import com.garlano.coreprovider.ads.AdKeywordsProvider
import com.garlano.coreprovider.ads.banners.BannerBase
import com.garlano.coreprovider.ads.banners.BannerListener
import com.garlano.coreprovider.ads.factories.AdsConfiguration

abstract class BannerFactory(
        val configurations: List<AdsConfiguration>,
        val defaultNetworksOrder: List<String>
) {

    /**
     * The initializer writes the backing field directly and skips the setter, so the starting
     * default order is stored unfiltered.
     */
    var currentNetworksOrder: List<String> = defaultNetworksOrder
        set(value) {
            field = validateNetworksOrder(value)
        }

    init {
        for (networkId in defaultNetworksOrder) {
            if (configurations.none { it.adNetworkId == networkId }) {
                // Networks without a configuration are not rejected here.
            }
        }
    }

    @Throws(IllegalArgumentException::class)
    abstract fun createBanner(
            selectedAdNetworkId: String,
            activity: Activity,
            adKeywordsProvider: AdKeywordsProvider,
            width: Int,
            height: Int,
            listener: BannerListener
    ): BannerBase

    /**
     * Example: with configurations for "a" and "b", the order ["c","b"] becomes ["b"], while ["c"]
     * or an empty list yields defaultNetworksOrder.
     */
    private fun validateNetworksOrder(newOrder: List<String>): List<String> {
        if (newOrder.isEmpty())
            return defaultNetworksOrder

        return newOrder.filter { configurations.any { c -> c.adNetworkId == it } }.takeIf { it.isNotEmpty() }
                ?: defaultNetworksOrder
    }
}
