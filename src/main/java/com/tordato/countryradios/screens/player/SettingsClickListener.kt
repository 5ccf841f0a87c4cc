/*
 * Opens SettingsDialogActivity from the player and passes the alarm-only preferences XML as the
 * resource it shows.
 */
package com.tordato.countryradios.screens.player

import android.content.Intent
import android.view.View
import com.tordato.countryradios.screens.preferences.SettingsDialogActivity
import com.tordato.radios.my.R

/**
 * Settings Click Listener
 */
class SettingsClickListener(private val fragment: SlidingPlayerFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(fragment.context, SettingsDialogActivity::class.java)
        // The key is a plain string literal, so the activity must read it under this exact name.
        intent.putExtra("SettingsDialogActivity.EXTRA_PREFERENCES_RES", R.xml.preferences_alarm_only)
        fragment.startActivity(intent)
    }
}
