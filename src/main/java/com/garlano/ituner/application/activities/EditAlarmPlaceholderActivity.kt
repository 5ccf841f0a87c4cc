package com.garlano.ituner.application.activities

import android.app.Activity
import android.os.Bundle

/**
 * Opened from the system's next-alarm display: brings up the app, where the alarm is edited in
 * the settings.
 */
class EditAlarmPlaceholderActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the package has no launcher activity; the activity then just finishes.
        packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
        finish()
    }
}
