/*
 * Builds the summary for a multi-select preference by sorting the chosen values as strings,
 * mapping each through WeekDayName and joining them with commas, or shows " - " when nothing is
 * selected.
 */
package com.tordato.countryradios.screens.preferences

import androidx.preference.MultiSelectListPreference
import androidx.preference.Preference

internal class MultiSelectSummaryProvider(private val multiSelectPreference: MultiSelectListPreference) :
    Preference.SummaryProvider<Preference> {

    override fun provideSummary(preference: Preference): CharSequence? {
        val values = multiSelectPreference.values
        return if (values.isNotEmpty()) {
            values
                .sorted()
                .joinToString(separator = ", ", transform = WeekDayName)
        } else " - "
    }
}
