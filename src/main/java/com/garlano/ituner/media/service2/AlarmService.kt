/*
 * A foreground service that starts alarm playback as soon as it is created. In onCreate it makes
 * sure the alarm notification channel exists on Android O and above. It then goes to the
 * foreground with a high-priority notification that opens AlarmActivity full screen. Finally it
 * connects to MediaService2 through MyMediaBrowserConnection and sends COMMAND_PLAY_ALARM once the
 * connection is up. onDestroy closes that connection.
 */
package com.garlano.ituner.media.service2

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.text.format.DateFormat
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.os.ConfigurationCompat

import com.garlano.ituner.application.activities.AlarmActivity
import com.garlano.ituner.media.service2.connection.MyMediaBrowserConnection
import com.garlano.itunerlib.R

import java.util.Calendar

/**
 * TargetApi only silences lint for the API 26 calls; the runtime check in onCreate still guards
 * createChannel.
 */
@TargetApi(Build.VERSION_CODES.O)
class AlarmService : Service() {

    companion object {
        private const val NOTIFICATION_ID = 35
        private const val I_TUNNER_ALARM_CHANNEL_ID = "AlarmChannel"
        /**
         * Sent as a custom session command to MediaService2's controller with no extras.
         */
        private const val COMMAND_PLAY_ALARM = "COMMAND_PLAY_ALARM"
    }

    private lateinit var notificationManager: NotificationManager

    private lateinit var mediaBrowserConnection: MyMediaBrowserConnection

    /**
     * Returning null means clients can only start this service, not bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // On O and above the channel has to exist before startForeground posts a notification on
        // it.
        if (isAndroidOOrHigher()) createChannel()

        startForeground(NOTIFICATION_ID, buildNotification())

        // This is the only place the lateinit connection is assigned, and onDestroy relies on it
        // being set.
        launchAlarmOnMediaService()
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaBrowserConnection.disconnect()
    }

    private fun buildNotification(): Notification {
        val intent = Intent(this, AlarmActivity::class.java)
        // NO_HISTORY keeps AlarmActivity off the back stack once the user leaves it.
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        // FLAG_IMMUTABLE is only added from API 23. With request code 0 and UPDATE_CURRENT, a
        // later alarm reuses and updates the same pending intent.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                else PendingIntent.FLAG_UPDATE_CURRENT)

        val locale = ConfigurationCompat.getLocales(resources.configuration)[0]
        val calendar = Calendar.getInstance()
        // Zeroing seconds and milliseconds sets the title to the current minute; at 07:30:42 it
        // reads the alarm label followed by the locale's form of 7:30.
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val title = String.format(locale, "%s: %s", getString(R.string.TRANS_PREF_ALARM),
                DateFormat.getTimeFormat(this).format(calendar.time))

        val notificationBuilder = NotificationCompat.Builder(this, I_TUNNER_ALARM_CHANNEL_ID)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setSmallIcon(R.drawable.ic_status)
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
        notificationBuilder.setWhen(System.currentTimeMillis())
        notificationBuilder.setAutoCancel(true)

        // This notification triggers a full screen Activity
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL)
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_ALARM)
        // Passing true asks the system to show AlarmActivity full screen rather than only as a
        // heads-up notification.
        notificationBuilder.setFullScreenIntent(pendingIntent, true)

        return notificationBuilder.build()
    }

    private fun createChannel() {
        // An existing channel is reused as it is, so the settings below take effect only when the
        // channel is first created.
        val nc = notificationManager.getNotificationChannel(I_TUNNER_ALARM_CHANNEL_ID)
        if (nc == null) {
            val channel = NotificationChannel(I_TUNNER_ALARM_CHANNEL_ID, "Alarm clock", NotificationManager.IMPORTANCE_HIGH)
            channel.description = "Alerts that are displayed when the alarm is active"
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            // The values are alternating off and on durations in milliseconds, starting with a 100
            // ms delay.
            channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

            // Disable channel sound
            channel.setSound(null, null)

            notificationManager.createNotificationChannel(channel)

            Log.d(TAG, "createChannel: New channel created")
        } else {
            Log.d(TAG, "createChannel: Existing channel reused")
        }
    }

    private fun isAndroidOOrHigher(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    private fun launchAlarmOnMediaService() {
        // Connect
        mediaBrowserConnection = MyMediaBrowserConnection(this@AlarmService, MediaService2::class.java)
        mediaBrowserConnection.setConnectionListener(object : MyMediaBrowserConnection.ConnectionListener {
            override fun onConnected() {
                // Runs only after the browser connects, when the controller is expected to be
                // available; no extras or result receiver are sent.
                mediaBrowserConnection.mediaController!!.sendCommand(COMMAND_PLAY_ALARM, null, null)
            }

            override fun onDisconnected() {
                // not used
            }

        })
        mediaBrowserConnection.connect()
    }

}
