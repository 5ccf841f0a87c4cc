/*
 * Declares the contract for tracking app sessions, play time, the last heard station, and the
 * state of a rating prompt: the session it was last shown in, its count of successful plays, a
 * stream error flag, and whether it was used.
 */
package com.garlano.ituner.usagetracker

import com.garlano.mytuner.dataprovider.db.objects.Playable

interface AppUsageTrackerModule {
    var sessionStartedTimestamp: Long
    val sessionsCount: Int
    var lastExitedAppTimestamp: Long
    var sessionPlayTime: Long
    var totalPlayTime: Long

    val raterLastDisplayedSession: Int
    val raterSuccessfulPlayCount: Int

    fun incrementSessionsCount()
    fun setLastHeardStation(playable: Playable)

    fun wasRaterUsedBefore(): Boolean
    fun hasRaterReceivedStreamError(): Boolean

    fun resetRaterStreamError()
    fun raterReceivedStreamError()
    fun incrementRaterSuccessfulPlayCount()
    fun resetRaterSuccessfulPlayCount()

    fun raterDisplayed(currentSessionCount: Int)
    fun raterUsed()
}
