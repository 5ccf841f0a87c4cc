package com.garlano.coreprovider.ads

import android.content.Context

/**
 * Provides the ability to init SDKs needed for ads before attempting to
 * load any ad.
 */
interface AdsSdkInitializer {
    /**
     * Expects the application context, so no activity is retained by the SDK setup.
     */
    fun initSdks(applicationContext : Context)
}
