/*
 * Builds AdMob banners from the configuration whose id matches the requested network and takes the
 * ad unit id from that configuration. Unknown ids and configurations whose type differs from
 * NETWORK_TYPE_ADMOB both raise IllegalArgumentException: the first through an explicit throw, the
 * second through require.
 */
package com.garlano.coreprovider.ads.banners.factory

import android.app.Activity
import com.garlano.coreprovider.ads.AdKeywordsProvider
import com.garlano.coreprovider.ads.banners.AdMobBanner
import com.garlano.coreprovider.ads.banners.BannerBase
import com.garlano.coreprovider.ads.banners.BannerListener
import com.garlano.coreprovider.ads.factories.AdsConfiguration

class DefaultBannerFactory(
        configurations: List<AdsConfiguration>,
        defaultNetworksOrder: List<String>
) : BannerFactory(configurations, defaultNetworksOrder) {
    override fun createBanner(
            selectedAdNetworkId: String,
            activity: Activity,
            adKeywordsProvider: AdKeywordsProvider,
            width: Int,
            height: Int,
            listener: BannerListener
    ): BannerBase = (configurations
            .firstOrNull { it.adNetworkId == selectedAdNetworkId }
            ?: throw IllegalArgumentException("Unknown network '$selectedAdNetworkId'"))
            .also { require(it.adNetworkType == NETWORK_TYPE_ADMOB) { "Network '$selectedAdNetworkId' with networkType=${it.adNetworkType} isn't supported by this factory" } }
            .let {
                // The selected network id becomes the banner's type.
                AdMobBanner(
                    type = selectedAdNetworkId,
                    activity = activity,
                    adKeywordsProvider = adKeywordsProvider,
                    width = width,
                    height = height,
                    adUnitId = it.adUnitId
                )
            }

    companion object {
        /**
         * Only configurations whose adNetworkType equals this value are accepted by createBanner.
         */
        const val NETWORK_TYPE_ADMOB = 0
    }
}
