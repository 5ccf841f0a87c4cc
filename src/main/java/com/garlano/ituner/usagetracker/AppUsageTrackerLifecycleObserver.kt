package com.garlano.ituner.usagetracker

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Counts the app's sessions: one starts each time the app comes to the foreground.
 */
class AppUsageTrackerLifecycleObserver(private val appUsageTrackerModule: AppUsageTrackerModule) :
    DefaultLifecycleObserver {

    /**
     * This runs on every return to the foreground, so session play time restarts at zero here.
     */
    override fun onStart(owner: LifecycleOwner) {
        appUsageTrackerModule.sessionStartedTimestamp = System.currentTimeMillis()
        appUsageTrackerModule.incrementSessionsCount()
        appUsageTrackerModule.sessionPlayTime = 0
    }

    override fun onStop(owner: LifecycleOwner) {
        // Only the exit time changes here; the session count moves on start.
        appUsageTrackerModule.lastExitedAppTimestamp = System.currentTimeMillis()
    }
}
