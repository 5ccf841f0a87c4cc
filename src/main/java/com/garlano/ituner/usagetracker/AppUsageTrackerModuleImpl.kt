/*
 * Stores usage and rating-prompt state in Preferences. Each property and method reads or writes
 * exactly one preference key, and nothing is cached in the object, so every read reflects the
 * latest write. Reads pass 0 or false as the default. The two counters are bumped by reading the
 * current value and then writing it plus one. The rater's shown session, play count, error flag
 * and used flag are kept under separate keys, and each is set or cleared only through its own
 * method here.
 */
package com.garlano.ituner.usagetracker

import com.garlano.ituner.preference.Preferences
import com.garlano.itunerlib.R
import com.garlano.mytuner.dataprovider.db.objects.Playable
import com.garlano.mytuner.dataprovider.db.objects.Radio

class AppUsageTrackerModuleImpl : AppUsageTrackerModule {
    override var sessionStartedTimestamp: Long
        get() = Preferences.getLongSetting(R.string.pref_key_other_started_last_session_at, 0)
        set(timestamp) = Preferences.setLongSetting(R.string.pref_key_other_started_last_session_at, timestamp)
    override val sessionsCount: Int
        get() = Preferences.getIntSetting(R.string.pref_key_other_sessions_count, 0)
    override var lastExitedAppTimestamp: Long
        get() = Preferences.getLongSetting(R.string.pref_key_other_last_left_app_at, 0)
        set(timestamp) = Preferences.setLongSetting(R.string.pref_key_other_last_left_app_at, timestamp)
    override var sessionPlayTime: Long
        get() = Preferences.getLongSetting(R.string.pref_key_other_session_played_time, 0)
        set(sessionPlayTime) = Preferences.setLongSetting(R.string.pref_key_other_session_played_time, sessionPlayTime)
    override var totalPlayTime: Long
        get() = Preferences.getLongSetting(R.string.pref_key_other_played_time, 0)
        set(totalTime) = Preferences.setLongSetting(R.string.pref_key_other_played_time, totalTime)
    override val raterLastDisplayedSession: Int
        get() = Preferences.getIntSetting(R.string.pref_key_other_rater_last_session, 0)
    override val raterSuccessfulPlayCount: Int
        get() = Preferences.getIntSetting(R.string.pref_key_other_rater_successfull_plays, 0)

    /**
     * From a never-set key the read gives 0, so the first call stores 1.
     */
    override fun incrementSessionsCount() = Preferences.setIntSetting(R.string.pref_key_other_sessions_count, sessionsCount + 1)

    /**
     * Only a Radio's objectId is written; any other Playable leaves the previously stored id in
     * place.
     */
    override fun setLastHeardStation(playable: Playable) {
        if (playable is Radio) {
            Preferences.setLongSetting(R.string.pref_key_other_previous_radio_id, playable.objectId)
        }
    }

    /**
     * Becomes true once raterUsed has run, and no method here sets it back to false.
     */
    override fun wasRaterUsedBefore(): Boolean = Preferences.getBooleanSetting(R.string.pref_key_other_rater_dismissed, false)
    override fun hasRaterReceivedStreamError(): Boolean = Preferences.getBooleanSetting(R.string.pref_key_other_rater_errors, false)

    override fun resetRaterStreamError() = Preferences.setBooleanSetting(R.string.pref_key_other_rater_errors, false)
    /**
     * The flag stays true across sessions until resetRaterStreamError writes false.
     */
    override fun raterReceivedStreamError() = Preferences.setBooleanSetting(R.string.pref_key_other_rater_errors, true)
    /**
     * Same read-then-write bump as incrementSessionsCount; resetRaterSuccessfulPlayCount puts it
     * back to 0.
     */
    override fun incrementRaterSuccessfulPlayCount() = Preferences.setIntSetting(R.string.pref_key_other_rater_successfull_plays, raterSuccessfulPlayCount + 1)
    override fun resetRaterSuccessfulPlayCount() = Preferences.setIntSetting(R.string.pref_key_other_rater_successfull_plays, 0)

    /**
     * The caller's session number is stored as given and is what raterLastDisplayedSession returns
     * afterwards.
     */
    override fun raterDisplayed(currentSessionCount: Int) {
        Preferences.setIntSetting(R.string.pref_key_other_rater_last_session, currentSessionCount)
    }

    override fun raterUsed() {
        Preferences.setBooleanSetting(R.string.pref_key_other_rater_dismissed, true)
    }
}
