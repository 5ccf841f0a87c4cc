/*
 * Reads the stored night-mode preference from the default shared preferences and maps it onto
 * AppCompat's global default night mode, so it should run before activities are created if they
 * are to pick up the setting.
 */
package com.garlano.ituner.utils

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import android.preference.PreferenceManager
import com.garlano.itunerlib.R

object NightModeUtils {

    private const val NIGHT_MODE_YES = "yes"
    private const val NIGHT_MODE_NO = "no"
    private const val NIGHT_MODE_AUTO = "auto"

    fun applyNightMode(context: Context) {
        val preferences = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)

        val key = context.getString(R.string.pref_key_night_mode)
        // With no stored value the default is yes, so night mode starts on.
        val value = preferences.getString(key, NIGHT_MODE_YES)

        value?.let {
            // Any other string matches no branch and leaves the current default mode unchanged.
            when (value) {
                NIGHT_MODE_YES -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                NIGHT_MODE_NO -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                NIGHT_MODE_AUTO -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }
    }

}
