package com.tordato.countryradios.screens.preferences

import androidx.preference.Preference
import com.garlano.ituner.preference.NumberPickerPreference
import com.tordato.radios.my.R

/**
 * A [Preference.SummaryProvider] that shows "off" when the timer is 0, otherwise a string resource
 * with the preference's value being used as a format argument.
 */
internal class SleepTimerSummaryProvider(private val timerPreference: NumberPickerPreference,
                                         private val fragment: PreferencesFragment) : Preference.SummaryProvider<Preference> {

    override fun provideSummary(preference: Preference): CharSequence {
        val timer = timerPreference.value

        // Zero means the timer is off; any other value is the number passed to the summary format.
        return if (timer == 0) {
            fragment.getString(R.string.TRANS_GENERAL_OFF)
        } else {
            fragment.getString(R.string.TRANS_PREF_SLEEP_TIMER_SUMMARY, timer.toString())
        }
    }

}
