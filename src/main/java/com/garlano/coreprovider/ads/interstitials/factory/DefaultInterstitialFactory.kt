/*
 * Builds an interstitial for a chosen network id. It scans the configurations held by the base
 * factory and maps the first entry with that id to a concrete ad class by its network type. Only
 * the AdMob type is mapped, so any other type, or an id with no match, ends in
 * IllegalArgumentException.
 */
package com.garlano.coreprovider.ads.interstitials.factory

import android.app.Activity
import com.garlano.coreprovider.ads.AdKeywordsProvider
import com.garlano.coreprovider.ads.factories.AdsConfiguration
import com.garlano.coreprovider.ads.interstitials.AdMobInterstitial
import com.garlano.coreprovider.ads.interstitials.InterstitialBase

class DefaultInterstitialFactory(configurations: List<AdsConfiguration>,
                                 defaultNetworksOrder: List<String>) : InterstitialFactory(configurations, defaultNetworksOrder) {

    companion object {

        /**
         * Value of adNetworkType that selects AdMobInterstitial.
         */
        const val NETWORK_TYPE_ADMOB = 0
    }

    override fun createInterstitial(selectedAdNetworkId: String,
                                    activity: Activity,
                                    adKeywordsProvider: AdKeywordsProvider): InterstitialBase {

        configurations.forEach {
            if (it.adNetworkId == selectedAdNetworkId) {
                when (it.adNetworkType) {
                    NETWORK_TYPE_ADMOB -> {
                        // Returns from createInterstitial itself, not just the lambda, so later
                        // configurations with the same id are never checked.
                        return AdMobInterstitial(activity, it.adNetworkId, adKeywordsProvider, it.adUnitId)
                    }
                    else -> throw IllegalArgumentException("Network '$selectedAdNetworkId'" +
                            " with networkType=${it.adNetworkType} isn't supported by this factory"
                    )
                }
            }
        }

        throw IllegalArgumentException("Unknown network '$selectedAdNetworkId'")
    }
}
