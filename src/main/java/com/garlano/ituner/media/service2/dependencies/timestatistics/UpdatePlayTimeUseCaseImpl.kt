/*
 * Adds listening time from start/stop pairs of second-based timestamps to the usage tracker's
 * total and session counters. It fires a one-time analytics event when the total first crosses
 * five or ten hours. startTracking must come before stopAndSync, and reset discards a pending
 * interval.
 */
package com.garlano.ituner.media.service2.dependencies.timestatistics

import com.garlano.ituner.analytics2.AnalyticsManager2
import com.garlano.ituner.usagetracker.AppUsageTrackerModule
import com.garlano.ituner.utils.Utils

class UpdatePlayTimeUseCaseImpl(
        private val appUsageTrackerModule: AppUsageTrackerModule,
        private val analyticsManager: AnalyticsManager2
) : UpdatePlayTimeUseCase {

    private var startedTimestamp: Long = 0
    private var stoppedTimestamp: Long = 0

    private fun sync() {
        // Zero means unset, so a stop without a start adds nothing. With equal timestamps both
        // values stay set, and the next stop counts from the same start. Example: start 1000 and
        // stop 1600 add 600.
        if (startedTimestamp != 0L && stoppedTimestamp != 0L && startedTimestamp < stoppedTimestamp) {
            val timeDiff = stoppedTimestamp - startedTimestamp
            val totalPlayTime = appUsageTrackerModule.totalPlayTime + timeDiff
            appUsageTrackerModule.totalPlayTime = totalPlayTime
            appUsageTrackerModule.sessionPlayTime += timeDiff
            reset()

            verifyAnalyticsGoals(totalPlayTime - timeDiff, totalPlayTime)
        }
    }

    /**
     * An event fires only when the threshold lies between the old and new totals, and the else
     * means one sync raises at most one event, with five hours checked first.
     */
    private fun verifyAnalyticsGoals(previousTotal: Long, totalPlayTime: Long) {
        if (previousTotal < FIVE_HOURS_IN_SECONDS && totalPlayTime >= FIVE_HOURS_IN_SECONDS) {
            analyticsManager.listenedOver5Hours()
        } else if (previousTotal < TEN_HOURS_IN_SECONDS && totalPlayTime >= TEN_HOURS_IN_SECONDS) {
            analyticsManager.listenedOver10Hours()
        }
    }

    override fun reset() {
        this.startedTimestamp = 0
        this.stoppedTimestamp = 0
    }

    override fun startTracking() {
        this.startedTimestamp = Utils.getCurrentTimeInSeconds()
    }

    override fun stopAndSync() {
        this.stoppedTimestamp = Utils.getCurrentTimeInSeconds()
        sync()
    }

    companion object {
        const val FIVE_HOURS_IN_SECONDS = 5 * 60 * 60 // 5 hours in seconds
        const val TEN_HOURS_IN_SECONDS = 10 * 60 * 60 // 10 hours in seconds
    }
}
