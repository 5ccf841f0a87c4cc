package com.garlano.coreprovider.ads.networks.inmobi

import com.garlano.coreprovider.consent.AdsConsentModule
import timber.log.Timber

/**
 * InMobi's GDPR consent. The InMobi SDK is not part of this build, so the consent is only logged here.
 */
class InMobiGdprManager(private val adsConsentModule: AdsConsentModule) {

    fun updateConsentAccepted() {
        // Logs the EEA flag along with the acceptance; nothing is passed to an SDK.
        Timber.i("InMobi GDPR consent accepted (EEA: %s)", adsConsentModule.isUserInsideEea)
    }

    fun updateConsentRejected() {
        Timber.i("InMobi GDPR consent rejected")
    }
}
