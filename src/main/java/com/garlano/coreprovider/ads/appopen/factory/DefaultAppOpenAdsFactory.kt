/*
 * Builds app-open ads from a single ad configuration, which is also the only entry in the default
 * network order. create finds the configuration by network ID and turns it into an ad by its
 * network type.
 */
package com.garlano.coreprovider.ads.appopen.factory

import com.garlano.coreprovider.ads.appopen.AdMobAppOpenAd
import com.garlano.coreprovider.ads.appopen.AppOpenAdBase
import com.garlano.coreprovider.ads.factories.AdsConfiguration

class DefaultAppOpenAdsFactory(configuration: AdsConfiguration) :
    AppOpenAdsFactory(listOf(configuration), listOf(configuration.adNetworkId)) {

    companion object {
        const val NETWORK_TYPE_ADMOB = 0
    }

    override fun create(selectedAdNetworkId: NetworkAdId): AppOpenAdBase {
        // Only the one configuration passed to the constructor can match, so any other network ID
        // throws here.
        val conf = configurations.firstOrNull { it.adNetworkId == selectedAdNetworkId }
            ?: throw IllegalArgumentException("Unknown network '$selectedAdNetworkId'")

        return when (conf.adNetworkType) {
            NETWORK_TYPE_ADMOB -> AdMobAppOpenAd(conf.adNetworkId, conf.adUnitId)
            else -> throw IllegalArgumentException("Network '$selectedAdNetworkId' with networkType=${conf.adNetworkType} isn't supported by this factory")
        }
    }
}
