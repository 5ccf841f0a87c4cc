/*
 * Adds the AdMobTestDevices test IDs to the Mobile Ads request configuration, initializes the SDK
 * with the application context and mutes ad audio.
 */
package com.garlano.coreprovider.ads

import android.content.Context
import com.garlano.coreprovider.test.AdMobTestDevices
import com.google.android.gms.ads.MobileAds

object DefaultAdsSdkInitializer : AdsSdkInitializer {
    override fun initSdks(applicationContext: Context) {
        // Building from the existing configuration keeps its other settings.
        MobileAds.setRequestConfiguration(
            MobileAds.getRequestConfiguration().toBuilder()
                .setTestDeviceIds(AdMobTestDevices.testDevices)
                .build()
        )
        MobileAds.initialize(applicationContext)
        MobileAds.setAppVolume(0F)
    }
}
