package com.garlano.coreprovider.ads.networks.mopub

import com.garlano.coreprovider.consent.AdsConsentModule
import timber.log.Timber

/**
 * MoPub's GDPR consent. The MoPub SDK is not part of this build, so the consent is only kept here.
 */
class MoPubGdprManager(private val adsConsentModule: AdsConsentModule) {

    var consentGiven: Boolean? = null
        private set

    fun updateConsentAccepted() {
        consentGiven = true
        Timber.i("MoPub GDPR consent accepted (EEA: %s)", adsConsentModule.isUserInsideEea)
    }

    fun updateConsentRejected() {
        consentGiven = false
        Timber.i("MoPub GDPR consent rejected")
    }
}
