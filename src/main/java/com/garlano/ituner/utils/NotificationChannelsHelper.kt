/*
 * Registers the app's one default notification channel, named after the app and shown at low
 * importance, so that notifications posted to DEFAULT_NOTIFICATION_CHANNEL have a channel on
 * Android 8 and later.
 */
package com.garlano.ituner.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.garlano.itunerlib.R

object NotificationChannelsHelper {
    const val DEFAULT_NOTIFICATION_CHANNEL = "DEFAULT_NOTIFICATION_CHANNEL"

    /** Creates the app's general notification channel (updates, sleep timer, alarm preview). */
    @JvmStatic
    fun initializeNotificationChannels(context: Context) {
        // Channels exist only from API 26; older versions post notifications without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(NotificationChannel(
                DEFAULT_NOTIFICATION_CHANNEL,
                context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW
            ))
        }
    }
}
