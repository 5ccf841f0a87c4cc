package com.garlano.coreprovider.ads.appopen.factory

import com.garlano.coreprovider.ads.appopen.AppOpenAdBase
import com.garlano.coreprovider.ads.factories.AdsConfiguration

abstract class AppOpenAdsFactory(
    val configurations: List<AdsConfiguration>,
    val defaultNetworksOrder: List<NetworkAdId>
) {

    /**
     * List of network IDs in order of preference, most profitable ad network first.
     *
     * Note: Ad network ID's should be passed exactly like it was passed to [AdsConfiguration].
     *
     * The list may not contain all ad network IDs, and any ID which wasn't passed to
     * [configurations] is ignored. If the given list is empty, or none of its IDs is known,
     * [defaultNetworksOrder] is used instead.
     */
    var currentNetworksOrder: List<NetworkAdId> = defaultNetworksOrder
        set(value) {
            // Every assignment goes through validation, so this property never holds an empty list
            // or IDs without a configuration.
            field = validateNetworksOrder(value)
        }

    init {
        // Looks up each default network ID in the configurations; the result is not used.
        for (networkId in defaultNetworksOrder) {
            configurations.any { it.adNetworkId == networkId }
        }
    }

    /**
     * Implementations throw when the ID has no configuration or its network type isn't supported.
     */
    @Throws(IllegalArgumentException::class)
    abstract fun create(selectedAdNetworkId: NetworkAdId): AppOpenAdBase

    /**
     * Keeps the caller's order and duplicates, drops IDs without a configuration. Example:
     * ["x","a","y"] with only "a" configured gives ["a"]; ["x"] gives defaultNetworksOrder.
     */
    private fun validateNetworksOrder(list: List<NetworkAdId>): List<NetworkAdId> {
        if (list.isEmpty()) {
            return defaultNetworksOrder
        }
        val rv = mutableListOf<String>()
        for (order in list) {
            val hasConfiguration = configurations.any { it.adNetworkId == order }
            if (hasConfiguration) {
                rv.add(order)
            }
        }
        return if (rv.isEmpty()) defaultNetworksOrder else rv
    }
}
