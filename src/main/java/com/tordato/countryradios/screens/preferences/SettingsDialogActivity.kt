/*
 * Hosts a PreferencesFragment in an activity that has a close button. The preference XML resource
 * comes from an intent extra, defaults to R.xml.preferences, and is handed to the fragment as an
 * argument. Key events go to the Cast volume helper before the default dispatch.
 */
package com.tordato.countryradios.screens.preferences

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit
import com.garlano.coreprovider.cast.GoogleCastVolumeHelper
import com.tordato.radios.my.R

class SettingsDialogActivity : AppCompatActivity() {


    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Events that the Cast helper handles are consumed here and never reach the default
        // dispatch.
        return if (GoogleCastVolumeHelper.processVolumeEvents(event)) {
            true
        } else super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_dialog)

        // The commit allows state loss, so the transaction still goes through after the activity's
        // state has been saved.
        supportFragmentManager.commit(allowStateLoss = true) {
            val preferencesRes = intent?.getIntExtra(
                SettingsDialogActivity.EXTRA_PREFERENCES_RES, R.xml.preferences
            ) ?: R.xml.preferences

            replace(R.id.container, PreferencesFragment().apply {
                arguments = Bundle().apply {
                    putInt(
                        "ARG_PREFERENCES_RES",
                        preferencesRes
                    )
                }
            })
        }

        findViewById<View>(R.id.ib_close).setOnClickListener { finish() }
    }


    companion object {

        const val EXTRA_PREFERENCES_RES = "SettingsDialogActivity.EXTRA_PREFERENCES_RES"

    }

}
