/*
 * Application subclass that supplies the unlock SKUs and, on startup, seeds the default country
 * code from a string resource.
 */
package com.tordato.countryradios

import com.garlano.ituner.MyApplication
import com.garlano.ituner.preference.Preferences
import com.tordato.radios.my.R

open class CountryRadiosApplication : MyApplication() {
    override fun getAppUnlockSkus(): List<String> {
        return CountryRadiosBillingSkus.APP_UNLOCK_SKUS
    }

    override fun onCreate() {
        super.onCreate()
        initCountryCode()
    }

    fun initCountryCode() {
        val defaultCountryCode = getString(R.string.cr_default_country)
        // A blank resource leaves the stored code to Preferences; otherwise the resource value
        // overwrites it on every launch.
        if (defaultCountryCode.isBlank()) {
            Preferences.getDefaultCountryCode(false)
        } else {
            Preferences.setDefaultCountryCode(defaultCountryCode)
        }
    }
}
