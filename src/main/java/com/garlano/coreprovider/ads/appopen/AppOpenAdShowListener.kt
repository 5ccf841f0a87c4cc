/*
 * Callbacks for showing an app-open ad: shown, failed with a message, or dismissed.
 */
package com.garlano.coreprovider.ads.appopen

interface AppOpenAdShowListener {
    fun onShowSuccess()
    fun onShowFailed(error: String)
    fun onDismiss()
}
