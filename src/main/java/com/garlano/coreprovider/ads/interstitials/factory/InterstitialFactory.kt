/*
 * Holds the ad configurations and a network order for subclasses that build interstitials per
 * network id. Assigning currentNetworksOrder runs the new list through validateNetworksOrder,
 * which keeps only ids that some configuration declares, in their given order.
 */
package com.garlano.coreprovider.ads.interstitials.factory

import android.app.Activity
import com.garlano.coreprovider.ads.AdKeywordsProvider
import com.garlano.coreprovider.ads.factories.AdsConfiguration
import com.garlano.coreprovider.ads.interstitials.InterstitialBase

abstract class InterstitialFactory(val configurations: List<AdsConfiguration>,
                                   val defaultNetworksOrder: List<String>) {

    /**
     * The initial value bypasses the setter, so defaultNetworksOrder is stored unfiltered.
     */
    var currentNetworksOrder: List<String> = defaultNetworksOrder
        set(value) {
            field = validateNetworksOrder(value)
        }

    init {
        defaultNetworksOrder.forEach { id -> configurations.any { it.adNetworkId == id } }
    }

    abstract fun createInterstitial(selectedAdNetworkId: String,
                                    activity: Activity,
                                    adKeywordsProvider: AdKeywordsProvider): InterstitialBase

    private fun validateNetworksOrder(newOrder: List<String>): List<String> {
        /*
         * If new order is empty or new order has no valid networks,
         * just set it to default list of networks
         */
        if (newOrder.isEmpty()) return defaultNetworksOrder

        val filteredNetworks = newOrder.filter { id ->
            configurations.any { it.adNetworkId == id }
        }

        // Example: with configured ids a and b, [c, b, a] becomes [b, a], while [c] falls back to
        // the default.
        return if (filteredNetworks.isEmpty()) defaultNetworksOrder else filteredNetworks
    }
}
