package com.garlano.coreprovider.ads.networks.hybid

import android.content.Context
import timber.log.Timber

/**
 * HyBid's start and its GDPR consent. The HyBid SDK is not part of this build, so the consent is
 * only logged here.
 */
class HyBidInitializer(context: Context) {

    /**
     * Logging only: the consent reaches no SDK from here.
     */
    fun updateGdprConsent(consent: Boolean) {
        Timber.i("HyBid GDPR consent: %s", consent)
    }
}
