package com.garlano.coreprovider.analytics

import android.os.Bundle

/** Where analytics events go. */
interface AnalyticsRepository {
    /**
     * Params may be null for an event with no parameters.
     */
    fun logEvent(name: String, params: Bundle?)
}
