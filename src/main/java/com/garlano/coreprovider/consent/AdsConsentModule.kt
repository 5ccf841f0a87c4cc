package com.garlano.coreprovider.consent

/**
 * The user's consent to personalized ads, handed to every ad network that registered a listener.
 */
interface AdsConsentModule {
    val isUserInsideEea: Boolean

    fun arePersonalizedAdsDisabled(): Boolean
    fun addListener(listener: AdsConsentListener)
    /**
     * For outside the EEA only; inside it the user chooses in the consent screen.
     */
    fun consentAcceptedOutsideEEA()
    fun consentChosenInsideEEA(accepted: Boolean)
}
