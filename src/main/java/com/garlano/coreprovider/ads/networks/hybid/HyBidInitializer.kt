package com.garlano.coreprovider.ads.networks.hybid

import android.content.Context
import timber.log.Timber

/**
 * HyBid's start and its GDPR consent. The HyBid SDK is not part of this build, so the consent is
 * only kept here.
 */
class HyBidInitializer(context: Context) {

    var gdprConsent: Boolean? = null
        private set

    fun updateGdprConsent(consent: Boolean) {
        gdprConsent = consent
        Timber.i("HyBid GDPR consent: %s", consent)
    }
}
