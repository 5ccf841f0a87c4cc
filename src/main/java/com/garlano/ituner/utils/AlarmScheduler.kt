/*
 * Schedules, fires and cancels the app's wake-up alarms through AlarmManager and receives its own
 * broadcasts for them. For each alarm (a week day 1..7, a one-off day 0 or a snooze day -1), the
 * companion registers two broadcasts: the alarm itself and a preview notification due ahead of it.
 * Both carry the day and fire time as extras, so onReceive can start AlarmService, post or clear
 * the preview, and then reschedule. Week-day alarms repeat by rescheduling themselves after each
 * firing, while a one-off alarm turns the alarm preference off instead.
 */
package com.garlano.ituner.utils

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.format.DateFormat

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.ConfigurationCompat
import android.preference.PreferenceManager

import com.garlano.ituner.application.activities.EditAlarmPlaceholderActivity
import com.garlano.ituner.media.service2.AlarmService
import com.garlano.ituner.media.service2.auto.CarModeUtils
import com.garlano.itunerlib.R

import java.util.Calendar

import timber.log.Timber

class AlarmScheduler : BroadcastReceiver() {

    companion object {

        private const val EXTRA_WEEK_DAY: String = "AlarmScheduler.EXTRA_WEEK_DAY"
        private const val EXTRA_CANCEL: String = "AlarmScheduler.EXTRA_CANCEL"
        private const val EXTRA_CALENDAR = "AlarmScheduler.EXTRA_CALENDAR"

        /**
         * Week days use Calendar.SUNDAY..SATURDAY (1..7), so 0 and -1 cannot clash with them;
         * isWeekDay relies on this.
         */
        private const val NONE_DAY = 0
        private const val SNOOZE_DAY = -1

        /**
         * Every preview uses this one id, so a new preview replaces the shown one and any dismiss
         * clears it, whichever day it belongs to.
         */
        private const val NOTIFICATION_ID = 1
        private const val CHANNEL_ID = "AlarmChannelID"
        /**
         * The day number is added to these bases so each day gets its own PendingIntents, e.g.
         * Monday (2) gives 0x1002 and 0x2002, one-off 0x1000, and snooze 0xFFF.
         */
        private const val REQUEST_CODE_ALARM = 0x1000
        private const val REQUEST_CODE_ALARM_NOTIF = 0x2000
        private const val ACTION_ALARM_START = "AlarmScheduler.ACTION_ALARM_START"
        private const val ACTION_ALARM_NOTIF_SHOW = "AlarmScheduler.ACTION_ALARM_NOTIF_SHOW"
        private const val ACTION_ALARM_NOTIF_DISMISS = "AlarmScheduler.ACTION_ALARM_NOTIF_DISMISS"

        private fun cancelAlarm(context: Context, weekDay: Int, calendar: Calendar) {
            scheduleAlarm(context, weekDay, calendar, forceNextWeek = false, cancel = true)
        }

        private fun scheduleAlarm(context: Context, weekDay: Int, calendar: Calendar, forceNextWeek: Boolean, cancel: Boolean) {
            // Works on a clone because scheduleAlarmForWeek reuses one calendar for all seven
            // days.
            val scheduledTime = calendar.clone() as Calendar
            val currentTime = Calendar.getInstance()

            // A past week-day time moves on a week, while a past one-off or snooze time moves on a
            // day. Example: on Wednesday 08:00, Monday 07:00 becomes next Monday 07:00.
            if (isWeekDay(weekDay)) {
                if (forceNextWeek || (scheduledTime.before(currentTime))) scheduledTime.add(Calendar.WEEK_OF_YEAR, 1)
            } else {
                if (scheduledTime.before(currentTime)) scheduledTime.add(Calendar.DAY_OF_YEAR, 1)
            }

            // The preview is due an hour early, or nine minutes early if that hour has already
            // passed. Example: an alarm at 07:00 set at 06:30 gives 06:00, which is past, so the
            // preview is due at 06:51.
            val showTime = (scheduledTime.clone() as Calendar).apply {
                add(Calendar.HOUR_OF_DAY, -1)
                if (before(currentTime)) {
                    add(Calendar.HOUR_OF_DAY, 1)
                    add(Calendar.MINUTE, -9)
                }
            }
            // Only the one-off alarm pulls a still-past preview up to now, e.g. an alarm set five
            // minutes ahead previews at once.
            if (weekDay == NONE_DAY && showTime.before(currentTime)) {
                showTime.timeInMillis = Calendar.getInstance().timeInMillis
            }

            // Both intents carry the shifted time, so onReceive reschedules from the occurrence
            // that actually fired.
            val alarmIntent = getAlarmIntent(context, ACTION_ALARM_START, (REQUEST_CODE_ALARM + weekDay), weekDay, scheduledTime, cancel)
            val alarmPreviewIntent = getAlarmIntent(context, ACTION_ALARM_NOTIF_SHOW, (REQUEST_CODE_ALARM_NOTIF + weekDay), weekDay, scheduledTime, cancel)

            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            if (cancel) {
                alarmManager.cancel(alarmIntent)
                alarmManager.cancel(alarmPreviewIntent)
                dismissAlarmNotification(context)
            } else {
                // schedule the alarm
                val nextAlarmShowIntent = applicationIntent(context)
                // From Lollipop on, the alarm is registered as an alarm clock with
                // nextAlarmShowIntent as its show intent; earlier versions get a plain exact
                // RTC_WAKEUP alarm.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alarmManager.setAlarmClock(AlarmManager.AlarmClockInfo(scheduledTime.timeInMillis, nextAlarmShowIntent), alarmIntent)
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, scheduledTime.timeInMillis, alarmIntent)
                }

                // schedule the notification shown ahead of the alarm; it is no alarm clock, so the
                // system shows the alarm's own time as the next alarm
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, showTime.timeInMillis, alarmPreviewIntent)
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, showTime.timeInMillis, alarmPreviewIntent)
                }
            }
        }

        private fun applicationIntent(context: Context): PendingIntent { // show intent attached to the scheduled alarm clock
            val intent = Intent(context, EditAlarmPlaceholderActivity::class.java)
            // One show intent serves every alarm; it is kept, so earlier alarms' entries stay valid.
            return PendingIntent.getActivity(context, 0x999,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        private fun getAlarmIntent(context: Context, intentAction: String, requestCode: Int, weekDay: Int, showCalendar: Calendar, cancelAlarm: Boolean): PendingIntent {
            val intent = Intent(context, AlarmScheduler::class.java).apply {
                action = intentAction
                putExtra(EXTRA_WEEK_DAY, weekDay)
                putExtra(EXTRA_CALENDAR, showCalendar)
                putExtra(EXTRA_CANCEL, cancelAlarm)
            }
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code
            // and action, so the extras always come from this call.
            return PendingIntent.getBroadcast(context, requestCode, intent, (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0) or PendingIntent.FLAG_CANCEL_CURRENT)
        }

        /**
         * The title pairs the alarm label with the time in the device's time format. The Dismiss
         * action sends ACTION_ALARM_NOTIF_DISMISS back here with the same day and time.
         */
        private fun showAlarmNotification(context: Context, weekDay: Int, date: Calendar) {
            val stopAlarmIntent = Intent(context, AlarmScheduler::class.java).apply {
                action = ACTION_ALARM_NOTIF_DISMISS
                putExtra(EXTRA_WEEK_DAY, weekDay)
                putExtra(EXTRA_CALENDAR, date)
            }

            val dismissPendingIntent = PendingIntent.getBroadcast(context, weekDay, stopAlarmIntent, (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0) or PendingIntent.FLAG_CANCEL_CURRENT)

            val formattedTime = DateFormat.getTimeFormat(context).format(date.time)

            val notificationLocale = ConfigurationCompat.getLocales(context.resources.configuration)[0]
            val notificationTitle = String.format(notificationLocale, "%s: %s", context.getString(R.string.TRANS_PREF_ALARM), formattedTime)

            val builder = NotificationCompat.Builder(context, "DEFAULT_NOTIFICATION_CHANNEL").apply {
                setSmallIcon(R.drawable.ic_status)
                setContentTitle(notificationTitle)
                addAction(0, context.getString(R.string.TRANS_GENERAL_DISMISS), dismissPendingIntent)
            }

            NotificationChannelsHelper.initializeNotificationChannels(context)
            with(NotificationManagerCompat.from(context)) {
                notify(null, NOTIFICATION_ID, builder.build())
            }
        }

        /**
         * True for every value except 0 and -1, so the -1 default read in onReceive counts as a
         * snooze.
         */
        private fun isWeekDay(weekDay: Int): Boolean = !((weekDay == SNOOZE_DAY) || (weekDay == NONE_DAY))

        private fun dismissAlarmNotification(context: Context) {
            with(NotificationManagerCompat.from(context)) {
                cancel(null, NOTIFICATION_ID)
            }
        }

        @JvmStatic
        fun scheduleAlarmForWeek(context: Context, selectedWeekDays: Set<String>, hour: Int, minute: Int, alarmEnabled: Boolean) {
            val calendar = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, hour)
                set(Calendar.MINUTE, minute)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

            scheduleAlarm(context, NONE_DAY, calendar, forceNextWeek = false, cancel = selectedWeekDays.isNotEmpty() || !alarmEnabled)
            for (weekDay in (Calendar.SUNDAY..Calendar.SATURDAY)) {
                // Setting DAY_OF_WEEK stays within the current week, so a day already gone lands
                // in the past and scheduleAlarm moves it on a week.
                calendar[Calendar.DAY_OF_WEEK] = weekDay
                scheduleAlarm(context, weekDay, calendar, forceNextWeek = false, cancel = !selectedWeekDays.contains(weekDay.toString()) || !alarmEnabled)
            }
        }

        @JvmStatic
        fun snoozeAlarm(context: Context) {
            val snoozeCalendar = Calendar.getInstance().apply {
                add(Calendar.MINUTE, 10)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            scheduleAlarm(context, SNOOZE_DAY, snoozeCalendar, false, false)
        }
    }

    /**
     * Creates the high-importance alarm channel once and reuses it afterwards; it is only called
     * from Oreo on.
     */
    private fun createNotificationChannel(context: Context) {
        val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val channel = notificationManager.getNotificationChannel(CHANNEL_ID)
        if (channel == null) {

            val notificationChannel = NotificationChannel(CHANNEL_ID, "Alarm Channel", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "Alerts that are displayed when the alarm is active"
                enableLights(true)
                lightColor = Color.RED
                enableVibration(true)
            }

            notificationManager.createNotificationChannel(notificationChannel)
            Timber.d("createChannel: New channel created")

        } else {
            Timber.d("createChannel: Existing channel reused")
        }
    }

    /**
     * In car UI mode nothing starts; otherwise AlarmService is started, as a foreground service
     * from Oreo on.
     */
    private fun startAlarmActivity(context: Context) {
        if (CarModeUtils.isCarUiMode(context)) {
            Timber.d("Car mode detected, alarm will not play.")
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context)
        }

        val intent = Intent(context, AlarmService::class.java)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }

    }

    /**
     * A week-day alarm queues its next occurrence, and a one-off alarm turns the alarm preference
     * off with a synchronous commit. A snooze matches neither branch, so it does nothing.
     */
    private fun rescheduleAlarm(context: Context, weekDay: Int, fireCalendar: Calendar, forceNextWeek: Boolean) {
        when {
            isWeekDay(weekDay) -> {
                scheduleAlarm(context, weekDay, fireCalendar, forceNextWeek = forceNextWeek, cancel = false)
            }
            weekDay == NONE_DAY -> {
                context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)?.apply {
                    edit().apply {
                        putBoolean(context.getString(R.string.pref_key_alarm), false)
                    }.commit()
                }
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return

        if (intent?.action == null) {
            return

        }

        val weekDay = intent.getIntExtra(EXTRA_WEEK_DAY, -1)

        val fireCalendar = intent.getSerializableExtra(EXTRA_CALENDAR) as Calendar
        val cancel = intent.getBooleanExtra(EXTRA_CANCEL, false)

        when (intent.action) {
            ACTION_ALARM_START -> {
                dismissAlarmNotification(context)
                startAlarmActivity(context)
                // forceNextWeek is false here because the fired time is normally already past, and
                // scheduleAlarm adds the week itself.
                rescheduleAlarm(context, weekDay, fireCalendar, forceNextWeek = false)
            }
            ACTION_ALARM_NOTIF_SHOW -> {
                if (cancel) {
                    dismissAlarmNotification(context)
                } else {
                    showAlarmNotification(context, weekDay, fireCalendar)
                }
            }
            // Dismissing the preview skips this occurrence. Example: Monday 07:00 dismissed at
            // 06:10 next fires the following Monday at 07:00, while a dismissed one-off alarm also
            // turns the preference off.
            ACTION_ALARM_NOTIF_DISMISS -> {
                dismissAlarmNotification(context)
                cancelAlarm(context, weekDay, fireCalendar)
                rescheduleAlarm(context, weekDay, fireCalendar, forceNextWeek = true)
            }
        }
    }
}
