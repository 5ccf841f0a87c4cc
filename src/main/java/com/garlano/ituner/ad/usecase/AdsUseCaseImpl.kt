/*
 * Builds the app's ad factories once, at construction, from ad unit IDs stored in the
 * application's manifest metadata, and returns the same instances on every call. Banners,
 * interstitials and natives each get a premium and a regular AdMob configuration, with premium
 * first in priority; app-open ads get only the regular one. updateRemoteConfig later replaces the
 * native factory's network order with a list read from Firebase Remote Config. MyApplication must
 * provide its metadata bundle before this class is created, because the builders read it during
 * field initialization.
 */
package com.garlano.ituner.ad.usecase

import android.content.Context
import com.garlano.coreprovider.ads.DefaultAdsSdkInitializer
import com.garlano.coreprovider.ads.appopen.factory.AppOpenAdsFactory
import com.garlano.coreprovider.ads.appopen.factory.DefaultAppOpenAdsFactory
import com.garlano.coreprovider.ads.banners.factory.BannerFactory
import com.garlano.coreprovider.ads.banners.factory.DefaultBannerFactory
import com.garlano.coreprovider.ads.factories.AdsConfiguration
import com.garlano.coreprovider.ads.interstitials.factory.DefaultInterstitialFactory
import com.garlano.coreprovider.ads.interstitials.factory.InterstitialFactory
import com.garlano.coreprovider.ads.natives.factory.DefaultNativeAdsFactory
import com.garlano.coreprovider.ads.natives.factory.NativeAdsFactory
import com.garlano.ituner.MyApplication
import com.garlano.itunerlib.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import timber.log.Timber

class AdsUseCaseImpl(private val applicationContext: Context) : AdsUseCase {

    /**
     * These initializers run in declaration order after the constructor property
     * applicationContext is set, which the builders rely on.
     */
    private val bannerFactory = buildBannerFactory()
    private val interstitialFactory = buildInterstitialFactory()
    private val nativeAdsFactory = buildNativeAdsFactory()
    private val appOpenAdsFactory = buildAppOpenFactory()

    /**
     * Delegates SDK start-up. The factories above exist whether or not this has been called.
     */
    override fun initAdSdks() {
        DefaultAdsSdkInitializer.initSdks(applicationContext)
    }

    override fun getAppOpenAdsFactory(): AppOpenAdsFactory {
        return appOpenAdsFactory
    }

    override fun getBannerFactory(): BannerFactory {
        return bannerFactory
    }

    override fun getInterstitialFactory(): InterstitialFactory {
        return interstitialFactory
    }

    override fun getNativeAdsFactory(): NativeAdsFactory {
        return nativeAdsFactory
    }

    override fun updateRemoteConfig() {
        changeNetworksLoadOrder(FirebaseRemoteConfig.getInstance())
    }

    private fun buildAppOpenFactory(): AppOpenAdsFactory {
        val metadata = MyApplication.getInstance().metadataBundle
        // A missing metadata entry yields an empty ad unit ID through orEmpty rather than null.
        val configuration = AdsConfiguration(NETWORK_ADMOB, 0,
                metadata.getString(applicationContext.getString(R.string.manifest_key_pub_admob_app_open)).orEmpty()
        )
        // Test ad unit configuration; built but not passed to the factory
        AdsConfiguration("testAdmob", 0, "ca-app-pub-3940256099942544/1033173712")
        return DefaultAppOpenAdsFactory(configuration)
    }

    private fun buildBannerFactory(): BannerFactory {
        val metadata = MyApplication.getInstance().metadataBundle
        // Each configuration's network name matches an entry of BANNER_PRIORITIES.
        return DefaultBannerFactory(listOf(
                AdsConfiguration(NETWORK_ADMOB_PREMIUM, 0,
                        metadata.getString(applicationContext.getString(R.string.manifest_key_pub_admob_banner_premium)).orEmpty()
                ),
                AdsConfiguration(NETWORK_ADMOB, 0,
                        metadata.getString(applicationContext.getString(R.string.manifest_key_pub_admob_banner)).orEmpty()
                )
        ), BANNER_PRIORITIES)
    }

    private fun buildInterstitialFactory(): InterstitialFactory {
        val metadata = MyApplication.getInstance().metadataBundle
        return DefaultInterstitialFactory(listOf(
                AdsConfiguration(NETWORK_ADMOB_PREMIUM, 0,
                        metadata.getString(applicationContext.getString(R.string.manifest_key_pub_admob_interstitial_premium)).orEmpty()
                ),
                AdsConfiguration(NETWORK_ADMOB, 0,
                        metadata.getString(applicationContext.getString(R.string.manifest_key_pub_admob_interstitial)).orEmpty()
                )
        ), INTERSTITIAL_PRIORITIES)
    }

    private fun buildNativeAdsFactory(): NativeAdsFactory {
        val metadata = MyApplication.getInstance().metadataBundle
        // Unlike the banner and interstitial factories, this factory's network order can later be
        // overwritten by changeNetworksLoadOrder.
        return DefaultNativeAdsFactory(listOf(
                AdsConfiguration(NETWORK_ADMOB_PREMIUM, 0,
                        metadata.getString(applicationContext.getString(R.string.manifest_key_pub_admob_native_premium)).orEmpty()
                ),
                AdsConfiguration(NETWORK_ADMOB, 0,
                        metadata.getString(applicationContext.getString(R.string.manifest_key_pub_admob_native)).orEmpty()
                )
        ), NATIVE_PRIORITIES)
    }

    // region Remote config Ordering Logic
    private fun changeNetworksLoadOrder(remoteConfig: FirebaseRemoteConfig) {
        // Reads a comma-separated list, trims each entry and drops empty ones, so " admob_premium,
        // admob ," becomes [admob_premium, admob]. An empty or unset value gives an empty list,
        // which still replaces the current order. Any exception is logged and leaves the previous
        // order in place.
        try {
            val currentNetworksOrder = remoteConfig.getString("HUAWEI_ADS_SELECT_NATIVES_V2").split(",")
                    .map { it.trim() }.filter { it.isNotEmpty() }

            nativeAdsFactory.currentNetworksOrder = currentNetworksOrder
        } catch (e: Exception) {
            Timber.e(e, "Error selecting natives")
        }
    }
    // endregion

    private companion object {

        const val NETWORK_ADMOB = "admob"
        const val NETWORK_ADMOB_PREMIUM = "admob_premium"

        /**
         * All three lists put the premium network first.
         */
        val INTERSTITIAL_PRIORITIES = listOf(NETWORK_ADMOB_PREMIUM, NETWORK_ADMOB)
        val BANNER_PRIORITIES = listOf(NETWORK_ADMOB_PREMIUM, NETWORK_ADMOB)
        val NATIVE_PRIORITIES = listOf(NETWORK_ADMOB_PREMIUM, NETWORK_ADMOB)
    }

}
