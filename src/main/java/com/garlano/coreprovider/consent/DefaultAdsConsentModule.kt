/*
 * Keeps the personalized-ads consent in AdPreferencesUseCase and passes each choice to the
 * listeners added so far. EEA membership is judged from the default locale's country, not from
 * where the device is. consentAcceptedOutsideEEA stores consent and notifies listeners only
 * outside the EEA; inside it, the choice arrives through consentChosenInsideEEA.
 */
package com.garlano.coreprovider.consent

import android.content.Context
import com.garlano.coreprovider.preferences.AdPreferencesUseCase
import java.util.Locale

/**
 * Consent kept in the app's preferences. Users in the EEA decide in the consent screen; elsewhere
 * consent is given at start.
 */
class DefaultAdsConsentModule(context: Context, publisherId: String) : AdsConsentModule {

    private val adPreferences = AdPreferencesUseCase(context.applicationContext)
    /**
     * A listener added twice is called twice for each choice.
     */
    private val listeners = mutableListOf<AdsConsentListener>()

    override val isUserInsideEea: Boolean
        get() = Locale.getDefault().country.uppercase(Locale.ROOT) in EEA_COUNTRIES

    override fun arePersonalizedAdsDisabled(): Boolean = !adPreferences.userConsentedPersonalizedAds

    override fun addListener(listener: AdsConsentListener) {
        listeners.add(listener)
    }

    override fun consentAcceptedOutsideEEA() {
        if (isUserInsideEea) return
        adPreferences.userConsentedPersonalizedAds = true
        listeners.forEach { it.onConsentAccepted() }
    }

    override fun consentChosenInsideEEA(accepted: Boolean) {
        adPreferences.userConsentedPersonalizedAds = accepted
        listeners.forEach { if (accepted) it.onConsentAccepted() else it.onConsentRejected() }
    }

    companion object {
        private val EEA_COUNTRIES = setOf(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"
        )
    }
}
