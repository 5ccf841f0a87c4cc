package com.garlano.coreprovider.ads.networks.inmobi

import com.garlano.coreprovider.consent.AdsConsentModule
import timber.log.Timber

/**
 * InMobi's GDPR consent. The InMobi SDK is not part of this build, so the consent is only kept here.
 */
class InMobiGdprManager(private val adsConsentModule: AdsConsentModule) {

    var consentGiven: Boolean? = null
        private set

    fun updateConsentAccepted() {
        consentGiven = true
        Timber.i("InMobi GDPR consent accepted (EEA: %s)", adsConsentModule.isUserInsideEea)
    }

    fun updateConsentRejected() {
        consentGiven = false
        Timber.i("InMobi GDPR consent rejected")
    }
}
