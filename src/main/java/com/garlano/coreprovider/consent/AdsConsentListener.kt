/*
 * Callbacks an ad network registers to hear the user's personalized-ads choice.
 */
package com.garlano.coreprovider.consent

interface AdsConsentListener {
    fun onConsentAccepted()
    fun onConsentRejected()
}
