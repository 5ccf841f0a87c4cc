package com.garlano.ituner.utils

import android.content.Context
import com.garlano.ituner.preference.Preferences
import com.garlano.ituner.preference.TimePreference
import com.garlano.itunerlib.R
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers

/** The alarm as the user set it in the settings, handed to the scheduler. */
object UserAlarmUseCase {

    /**
     * Schedules (or cancels) the week's alarms from the alarm settings: enabled, weekdays ("1" is
     * Sunday) and time ("H:M"). Without a time there is nothing to schedule.
     */
    @JvmStatic
    fun scheduleAlarm(context: Context) {
        val enabled = Preferences.getBooleanSetting(R.string.pref_key_alarm, false)
        val days = PreferencesHelpers.getStringSet(context, R.string.pref_key_alarm_days)
        val time = Preferences.getStringSetting(R.string.pref_key_alarm_time, "")
        // getHour or getMinute returning -1 means no usable time; the alarm is then passed as
        // disabled.
        val hour = TimePreference.getHour(time)
        val minute = TimePreference.getMinute(time)
        // coerceAtLeast keeps -1 out of the scheduler. For example, hour -1 is passed as 0
        // together with enabled false.
        AlarmScheduler.scheduleAlarmForWeek(context, days, hour.coerceAtLeast(0), minute.coerceAtLeast(0),
            enabled && hour != -1 && minute != -1)
    }
}
