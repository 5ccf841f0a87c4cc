package com.garlano.coreprovider.ads.networks.ironsource

import android.app.Activity
import android.content.Context

import com.garlano.coreprovider.ads.R
import com.ironsource.mediationsdk.IronSource
import com.ironsource.sdk.controller.ControllerActivity

class IronSourceInitializer(context: Context) {

    /**
     * A blank string resource means IronSource is off, and every call below becomes a no-op.
     */
    private val appKey = context.getString(R.string.ironsource_app_key)

    private fun isConfigured(): Boolean = appKey.isNotBlank()

    private fun isActivityFromIronSource(activity: Activity): Boolean {
        // If we're here because this is the ironsource opt-in dialog, the activity is ControllerActivity
        // we should not call ironsource's methods in this case
        return activity is ControllerActivity
    }

    /**
     * Forwards lifecycle events only for host activities, never for ControllerActivity, and only
     * when an app key is set.
     */
    fun resume(activity: Activity) {
        if (isConfigured() && !isActivityFromIronSource(activity)) {
            IronSource.onResume(activity)
        }
    }

    fun pause(activity: Activity) {
        if (isConfigured() && !isActivityFromIronSource(activity)) {
            IronSource.onPause(activity)
        }
    }

    @Suppress("DEPRECATION")
    fun updateGdprConsent(userConsented: Boolean) {
        // Consent is not stored here, so a change made while unconfigured is lost.
        if (isConfigured()) {
            IronSource.setConsent(userConsented)
        }
    }

}
