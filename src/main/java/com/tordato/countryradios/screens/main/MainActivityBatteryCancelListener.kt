/*
 * Handles the battery dialog's cancel button. It records the dialog as shown, both on the activity
 * and in preferences, and logs the cancellation without opening battery settings.
 */
package com.tordato.countryradios.screens.main

import android.content.DialogInterface
import com.tordato.radios.my.R
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers

internal class MainActivityBatteryCancelListener(private val activity: MainActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.batteryDialogDisplayed = true
        PreferencesHelpers.setBooleanSetting(activity, R.string.pref_key_battery_dialog_displayed, true)
        activity.analytics.canceledBatteryPopup()
    }
}
