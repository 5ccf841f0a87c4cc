/*
 * Drives the alarm feature through Robolectric: each test sets the alarm in the real alarm-only
 * settings dialog, then reads the shadow AlarmManager and NotificationManager to check what was
 * scheduled and shown. The helpers run in order. alarmSettings builds the dialog, and setAlarm
 * writes days, time and the enabled flag. scheduled filters pending alarms by intent action, fire
 * sends one alarm's PendingIntent and idles, and whenOf turns a trigger time into a comparable day
 * and time. fireAlarm chains these with a media browser connection, so the dismiss and snooze
 * tests start from an alarm that is already playing.
 */
package com.garlano.ituner.utils

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.TextView
import androidx.preference.CheckBoxPreference
import androidx.preference.MultiSelectListPreference
import com.garlano.ituner.application.activities.AlarmActivity
import com.garlano.ituner.media.service2.AlarmService
import com.garlano.ituner.media.service2.MediaService2
import com.garlano.ituner.media.service2.connection.MyMediaBrowserConnection
import com.garlano.ituner.preference.ExpandableListPreference
import com.garlano.ituner.preference.Preferences
import com.garlano.ituner.preference.TimePreference
import com.garlano.itunerlib.R
import com.tordato.countryradios.screens.main.MainActivity
import com.tordato.countryradios.screens.preferences.PreferencesFragment
import com.tordato.countryradios.screens.preferences.SettingsDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager
import stubserver.AppRunner
import stubserver.AppRunner.waitFor
import java.util.Calendar

/** The alarm as the user sets it in the settings, from its scheduling to the screen it wakes with. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppRunner.LinkedMediaController::class])
class AlarmTest {

    private lateinit var app: Application
    /**
     * Getters rather than stored values: each read fetches the shadow from the app that start
     * assigned for the running test.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun start() {
        app = AppRunner.startApp()
    }

    /** The player's alarm-only settings dialog. */
    private fun alarmSettings(): PreferencesFragment {
        // The extra picks the preference XML the dialog inflates, here the alarm preferences only,
        // so the key lookups in setAlarm find their entries.
        val intent = Intent(app, SettingsDialogActivity::class.java)
            .putExtra(SettingsDialogActivity.EXTRA_PREFERENCES_RES, com.tordato.radios.my.R.xml.preferences_alarm_only)
        // setup() takes the activity through create, start and resume, which attaches the fragment
        // looked up on the next line.
        val dialog = Robolectric.buildActivity(SettingsDialogActivity::class.java, intent).setup().get()
        return dialog.supportFragmentManager.findFragmentById(com.tordato.radios.my.R.id.container) as PreferencesFragment
    }

    /** Sets the alarm in the alarm-only settings dialog: Monday and Wednesday at 7:30. */
    private fun setAlarm() {
        val settings = alarmSettings()
        // Day values follow Calendar.DAY_OF_WEEK numbering, where 2 is MONDAY and 4 is WEDNESDAY,
        // the two days the tests assert.
        settings.findPreference<MultiSelectListPreference>(app.getString(R.string.pref_key_alarm_days))!!.values = setOf("2", "4")
        settings.findPreference<TimePreference>(app.getString(R.string.pref_key_alarm_time))!!.setValue("7:30")
        // Checked last, once days and time are set; the tests then expect alarms for exactly these
        // two days.
        settings.findPreference<CheckBoxPreference>(app.getString(R.string.pref_key_alarm))!!.isChecked = true
    }

    /**
     * Keeps only alarms whose PendingIntent carries the given action, so start alarms and preview
     * notifications are counted apart.
     */
    private fun scheduled(action: String) =
        alarms.scheduledAlarms.filter { shadowOf(it.operation).savedIntent.action == action }

    /**
     * Sends the PendingIntent as the system would at trigger time, then idles so the work it
     * starts runs before the assertions.
     */
    private fun fire(alarm: ShadowAlarmManager.ScheduledAlarm) {
        alarm.operation!!.send()
        AppRunner.idle(0)
    }

    /**
     * Reduces a trigger time to [day of week, hour, minute] in the default time zone. For example,
     * a Monday 07:30 trigger gives [Calendar.MONDAY, 7, 30], so tests compare week days rather
     * than dates.
     */
    private fun whenOf(alarm: ShadowAlarmManager.ScheduledAlarm) =
        Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }.let {
            listOf(it[Calendar.DAY_OF_WEEK], it[Calendar.HOUR_OF_DAY], it[Calendar.MINUTE])
        }

    @Test
    fun enablingTheAlarmSchedulesTheWeeksAlarmsAndTheirPreview() {
        setAlarm()

        // One start alarm per selected day, both at the chosen 7:30.
        assertEquals(setOf(listOf(Calendar.MONDAY, 7, 30), listOf(Calendar.WEDNESDAY, 7, 30)),
            scheduled("AlarmScheduler.ACTION_ALARM_START").map(::whenOf).toSet())
        // the system's next-alarm entry of each day opens the alarm editor
        assertTrue(scheduled("AlarmScheduler.ACTION_ALARM_START").none { shadowOf(it.showIntent).isCanceled })
        // Each preview is scheduled an hour before its alarm, so 7:30 gives 6:30 on the same two
        // days.
        val previews = scheduled("AlarmScheduler.ACTION_ALARM_NOTIF_SHOW")
        assertEquals(setOf(listOf(Calendar.MONDAY, 6, 30), listOf(Calendar.WEDNESDAY, 6, 30)), previews.map(::whenOf).toSet())

        // Firing one preview must post a notification whose title begins with the alarm time.
        fire(previews.first())
        assertTrue(notifications.allNotifications.any { shadowOf(it).contentTitle.startsWith("Alarm: 7:30") })
    }

    @Test
    fun anAlarmRadioNoLongerInTheCatalogueLeavesNoBlankRowInTheRadioList() {
        // Stores a selected radio that the list must drop; only the entry "0" is expected to
        // remain.
        Preferences.setStringSetting(R.string.pref_key_alarm_radio, "999")

        val radios = alarmSettings().findPreference<ExpandableListPreference>(app.getString(R.string.pref_key_alarm_radio))!!
        assertEquals(listOf("0"), radios.entryValues.map { it.toString() })
    }

    @Test
    fun bootCompletedSchedulesTheAlarmsAgain() {
        setAlarm()
        // Cancels every alarm setAlarm scheduled, so the start alarms counted below can only come
        // from the boot broadcast.
        alarms.scheduledAlarms.forEach { app.getSystemService(AlarmManager::class.java).cancel(it.operation!!) }

        // setPackage makes the broadcast explicit, so it reaches the app's own receivers.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        AppRunner.idle(0)
        assertEquals(2, scheduled("AlarmScheduler.ACTION_ALARM_START").size)
    }

    /** Fires the Monday alarm and opens the alarm screen its notification shows, once the radio plays. */
    private fun fireAlarm(): Pair<MyMediaBrowserConnection, AlarmActivity> {
        // Set before setAlarm so the alarm plays this radio, which the checks below identify as
        // Bay Rock Radio.
        Preferences.setStringSetting(R.string.pref_key_alarm_radio, "2")
        setAlarm()
        // Picks the Monday start alarm by its day rather than by its position in scheduledAlarms.
        fire(scheduled("AlarmScheduler.ACTION_ALARM_START").first { whenOf(it)[0] == Calendar.MONDAY })
        // Runs the services the fired intent started; one of them must be AlarmService.
        val started = AppRunner.runStartedServices()
        assertTrue(started.any { it.get() is AlarmService })

        // A separate client connection to MediaService2 observes the playback that the alarm
        // started.
        val player = MyMediaBrowserConnection(app, MediaService2::class.java).apply { connect() }
        waitFor { player.mediaController?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        assertEquals("Bay Rock Radio", player.mediaController!!.metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))

        // single fails if zero or several notifications carry a full-screen intent; the alarm's
        // notification must be the only one.
        val fullScreen = notifications.allNotifications.single { it.fullScreenIntent != null }.fullScreenIntent
        // Opens AlarmActivity with the intent saved in that PendingIntent, as showing it full
        // screen would.
        val screen = Robolectric.buildActivity(AlarmActivity::class.java, shadowOf(fullScreen).savedIntent).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.tv_title).text == "Bay Rock Radio" }
        return player to screen
    }

    @Test
    fun theAlarmPlaysItsRadioOnItsScreenAndDismissStopsIt() {
        val (player, screen) = fireAlarm()
        // Dismiss must both stop playback and finish the screen.
        screen.findViewById<android.view.View>(R.id.btn_dismiss_alarm).performClick()
        waitFor { player.mediaController?.playbackState?.state == PlaybackStateCompat.STATE_STOPPED }
        assertTrue(screen.isFinishing)
        // the stopped AlarmService is destroyed, and its foreground notification goes with it
        waitFor { notifications.allNotifications.none { it.fullScreenIntent != null } }
    }

    @Test
    fun snoozeRingsAgainInTenMinutesAndKeepPlayingOpensTheApp() {
        val (player, screen) = fireAlarm()
        screen.findViewById<android.view.View>(R.id.btn_snooze_alarm).performClick()
        AppRunner.idle(0)
        // minByOrNull takes the earliest start alarm, which is the snooze rather than the weekly
        // alarms.
        val snooze = scheduled("AlarmScheduler.ACTION_ALARM_START").minByOrNull { it.triggerAtTime }!!
        // Ten minutes is 600,000 ms; the snooze may be off by less than 60,000 ms.
        assertTrue(Math.abs(snooze.triggerAtTime - (System.currentTimeMillis() + 10 * 60 * 1000)) < 60 * 1000)
        waitFor { player.mediaController?.playbackState?.state == PlaybackStateCompat.STATE_STOPPED }

        // A new AlarmActivity built without an intent, used only to check the keep-playing button.
        val again = Robolectric.buildActivity(AlarmActivity::class.java).setup().get()
        again.findViewById<android.view.View>(R.id.btn_keep_playing).performClick()
        // generateSequence drains the started activities until the first null, and the last one
        // must be MainActivity.
        assertEquals(MainActivity::class.java.name, generateSequence { shadowOf(app).nextStartedActivity }.last().component!!.className)
    }
}
