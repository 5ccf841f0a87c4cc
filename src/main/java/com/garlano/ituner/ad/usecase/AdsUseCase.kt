/*
 * Entry point for ads: starts the ad SDKs, hands out one factory for each format (app-open,
 * banner, interstitial, native), and refreshes remote config.
 */
package com.garlano.ituner.ad.usecase

import com.garlano.coreprovider.ads.appopen.factory.AppOpenAdsFactory
import com.garlano.coreprovider.ads.banners.factory.BannerFactory
import com.garlano.coreprovider.ads.interstitials.factory.InterstitialFactory
import com.garlano.coreprovider.ads.natives.factory.NativeAdsFactory

/** The ad SDKs and the factories of each ad format. */
interface AdsUseCase {
    fun initAdSdks()
    fun getAppOpenAdsFactory(): AppOpenAdsFactory
    fun getBannerFactory(): BannerFactory
    fun getInterstitialFactory(): InterstitialFactory
    fun getNativeAdsFactory(): NativeAdsFactory
    fun updateRemoteConfig()
}
