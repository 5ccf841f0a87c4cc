/*
 * Supplies the summary for the alarm radio preference by reading its value as a radio id, looking
 * the radio up through the app's DAO session and showing its name, or a fixed string when the
 * value is "0" or no radio is found.
 */
package com.tordato.countryradios.screens.preferences

import androidx.preference.Preference
import com.garlano.ituner.MyApplication
import com.garlano.ituner.preference.ExpandableListPreference
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.tordato.radios.my.R

internal class AlarmLastRadioSummaryProvider(
    private val expandableListPreference: ExpandableListPreference,
    private val fragment: PreferencesFragment
) :
    Preference.SummaryProvider<Preference> {

    override fun provideSummary(preference: Preference): CharSequence {
        val lastRadioId = expandableListPreference.value

        return if (lastRadioId == "0") {
            fragment.getString(R.string.TRANS_PREF_ALARM_LAST_RADIO)
        } else {
            // The value is converted to a Long here, so any value other than "0" must be numeric.
            val radio =
                Radio.get(MyApplication.getInstance().daoSession, lastRadioId.toString().toLong())
            radio?.name ?: fragment.getString(R.string.TRANS_PREF_ALARM_LAST_RADIO)
        }
    }
}
