/*
 * Formats the stored alarm time preference as a zero-padded HH:MM summary, falling back to
 * midnight when the hour or minute cannot be read.
 */
package com.tordato.countryradios.screens.preferences

import androidx.preference.Preference
import com.garlano.ituner.preference.Preferences
import com.garlano.ituner.preference.TimePreference
import com.tordato.radios.my.R

object AlarmTimeSummaryProvider : Preference.SummaryProvider<Preference> {

    override fun provideSummary(preference: Preference): CharSequence {
        val time = Preferences.getStringSetting(R.string.pref_key_alarm_time, "")

        var hour = TimePreference.getHour(time)
        var minute = TimePreference.getMinute(time)

        // A -1 in either part resets both, so hour 7 and minute 5 give "07:05", but a missing
        // minute gives "00:00".
        if (hour == -1 || minute == -1) {
            hour = 0
            minute = 0
        }

        return "${hour.toString().padStart(2, '0')}:${minute.toString().padStart(2, '0')}"
    }

}
