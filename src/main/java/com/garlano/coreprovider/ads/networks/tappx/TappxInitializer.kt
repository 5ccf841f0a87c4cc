/*
 * Forwards the user's ads-consent choice to the Tappx privacy manager, granting or denying
 * personal-info consent for the given context. It keeps no state, so either call can be repeated.
 */
package com.garlano.coreprovider.ads.networks.tappx

import android.annotation.SuppressLint
import android.content.Context

import com.tappx.sdk.android.Tappx

object TappxInitializer {

    @Suppress("DEPRECATION")
    @SuppressLint("StaticFieldLeak")
    fun grantAdsConsent(applicationContext: Context) {
        Tappx.getPrivacyManager(applicationContext).grantPersonalInfoConsent()
    }

    @Suppress("DEPRECATION")
    @SuppressLint("StaticFieldLeak")
    fun denyAdsConsent(applicationContext: Context) {
        Tappx.getPrivacyManager(applicationContext).denyPersonalInfoConsent()
    }

}
