/*
 * Sends analytics events straight to the FirebaseAnalytics instance for the given context, with
 * the name and params passed on unchanged.
 */
package com.garlano.coreprovider.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsRepository(context: Context) : AnalyticsRepository {

    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

    override fun logEvent(name: String, params: Bundle?) {
        firebaseAnalytics.logEvent(name, params)
    }
}
