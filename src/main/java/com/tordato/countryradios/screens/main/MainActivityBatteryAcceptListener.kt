/*
 * Handles the battery dialog's positive button. It records the dialog as shown, both on the
 * activity and in stored preferences, then opens battery settings and logs the acceptance to
 * analytics.
 */
package com.tordato.countryradios.screens.main

import android.content.DialogInterface
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.radios.my.R

internal class MainActivityBatteryAcceptListener(private val activity: MainActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.batteryDialogDisplayed = true
        // The preference outlives this activity instance, unlike the field set just above.
        PreferencesHelpers.setBooleanSetting(activity, R.string.pref_key_battery_dialog_displayed, true)
        activity.battery.showBatterySettings(activity)
        activity.analytics.acceptedBatteryPopup()
    }
}
