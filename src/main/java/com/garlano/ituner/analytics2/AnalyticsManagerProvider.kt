/*
 * Builds the analytics manager that callers use, backed by a single Firebase repository created
 * from the given context.
 */
package com.garlano.ituner.analytics2

import android.content.Context
import com.garlano.coreprovider.analytics.FirebaseAnalyticsRepository

object AnalyticsManagerProvider {

	fun getAnalyticsManager(applicationContext: Context): AnalyticsManager2 {

		return AnalyticsManager2Impl(listOf(FirebaseAnalyticsRepository(applicationContext)))
	}
}
