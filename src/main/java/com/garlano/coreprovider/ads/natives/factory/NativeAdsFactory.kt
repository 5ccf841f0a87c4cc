/*
 * Base class for native ad factories that holds the configurations and a default network order. It
 * also exposes a current order whose setter keeps only ids that have a configuration, while
 * subclasses supply createNative.
 */
package com.garlano.coreprovider.ads.natives.factory

import com.garlano.coreprovider.ads.factories.AdsConfiguration
import com.garlano.coreprovider.ads.natives.NativeAdRequest

abstract class NativeAdsFactory(
        val configurations: List<AdsConfiguration>,
        val defaultNetworksOrder: List<String>
) {

    /**
     * If the input or the filtered result is empty, the default is used. Example: with
     * configurations for a and b, setting [c, a] stores [a], and setting [c] stores the default
     * order.
     */
    private fun validateNetworksOrder(newOrder: List<String>) : List<String> =
            newOrder.takeIf { it.isNotEmpty() }?.filter { adConfigId ->
                configurations.any { it.adNetworkId == adConfigId }
            }?.takeIf { it.isNotEmpty() } ?: defaultNetworksOrder

    var currentNetworksOrder: List<String> = defaultNetworksOrder
        set(value) {
            field = validateNetworksOrder(value)
        }

    abstract fun createNative(selectedAdNetworkId: String): NativeAdRequest

    init {
        for (networkId in defaultNetworksOrder) {
            if (!configurations.any { it.adNetworkId == networkId }) {
                // Networks without a configuration are tolerated
            }
        }
    }
}
