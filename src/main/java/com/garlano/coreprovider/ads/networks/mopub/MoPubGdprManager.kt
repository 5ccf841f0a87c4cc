package com.garlano.coreprovider.ads.networks.mopub

import com.garlano.coreprovider.consent.AdsConsentModule
import timber.log.Timber

/**
 * MoPub's GDPR consent. The MoPub SDK is not part of this build, so the consent is only logged here.
 */
class MoPubGdprManager(private val adsConsentModule: AdsConsentModule) {

    fun updateConsentAccepted() {
        // Only logs; the EEA flag is read from the consent module on each call.
        Timber.i("MoPub GDPR consent accepted (EEA: %s)", adsConsentModule.isUserInsideEea)
    }

    fun updateConsentRejected() {
        Timber.i("MoPub GDPR consent rejected")
    }
}
