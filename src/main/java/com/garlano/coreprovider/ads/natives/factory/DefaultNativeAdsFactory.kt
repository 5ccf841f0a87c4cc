/*
 * Builds a native ad request for a network id by scanning the inherited configurations for the
 * first entry with that id and using its ad unit id. Only the AdMob type code is supported. An
 * unknown id or an unsupported type raises IllegalArgumentException, and a later configuration
 * with a duplicate id is never reached.
 */
package com.garlano.coreprovider.ads.natives.factory

import com.garlano.coreprovider.ads.factories.AdsConfiguration
import com.garlano.coreprovider.ads.natives.NativeAdRequest
import com.garlano.coreprovider.ads.natives.admob.AdMobNativeAdRequest

class DefaultNativeAdsFactory(
        configurations: List<AdsConfiguration>,
        defaultNetworksOrder: List<String>
) : NativeAdsFactory(configurations, defaultNetworksOrder) {

    companion object {
        const val NETWORK_TYPE_ADMOB = 0
    }

    override fun createNative(selectedAdNetworkId: String): NativeAdRequest {
        for (config in configurations) {
            if (selectedAdNetworkId == config.adNetworkId) {
                return when (config.adNetworkType) {
                    NETWORK_TYPE_ADMOB -> AdMobNativeAdRequest(config.adUnitId)
                    else -> throw IllegalArgumentException(
                            "Network '${selectedAdNetworkId}' with networkType=${config.adNetworkType} isn't supported by this factory"
                    )
                }
            }
        }
        throw IllegalArgumentException("Unknown network '$selectedAdNetworkId'")
    }

}
