/*
 * Callback pair through which an AppOpenAdBase reports its load outcome.
 */
package com.garlano.coreprovider.ads.appopen

interface AppOpenAdLoadListener {
    fun onLoadSuccess(appOpenAdBase: AppOpenAdBase)
    fun onLoadError()
}
