/*
 * Robolectric tests of the main activity's settings tab. Setup waits until the top station list
 * has items. openSettings then selects the settings tab and fetches the PreferencesFragment as the
 * nav host's primary fragment. The tests drive its preferences by clicking them, setting values
 * directly or writing shared preferences. Results are checked in the night mode, the saved country
 * and its repository data, scheduled alarms, posted notifications, the equalizer listener, started
 * intents and preference summaries.
 */
package com.tordato.countryradios.screens.preferences

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import com.garlano.ituner.application.AppSettingsManager
import com.garlano.ituner.media.service2.dependencies.equalizer.EqualizerPreferencesListenerImpl
import com.garlano.ituner.repositories.CountryContentRepository
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tordato.countryradios.screens.main.MainActivity
import com.tordato.radios.my.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.AppRunner
import stubserver.AppRunner.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppRunner.LinkedMediaController::class])
class PreferencesFragmentTest {

    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        AppRunner.startApp()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The elvis gives 0 while the list or its adapter is missing, so the wait goes on until
        // the first items arrive.
        waitFor { topList()?.adapter?.itemCount ?: 0 > 0 }
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    private fun topList(): RecyclerView? = activity.window.decorView.findViewById(R.id.rv_list)

    private fun playFirstStation() {
        topList()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { activity.connection.mediaController?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
    }

    private fun openSettings(): PreferencesFragment {
        activity.findViewById<BottomNavigationView>(R.id.cr_bottombar).selectedItemId = R.id.tab_preferences
        AppRunner.idle(0)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The cast throws if the navigation has not yet made the settings screen the primary
        // fragment.
        return host.childFragmentManager.primaryNavigationFragment as PreferencesFragment
    }

    /**
     * Looks a preference up by its key string resource, and the !! fails the test at once when the
     * key is absent.
     */
    private fun PreferencesFragment.pref(key: Int): Preference = findPreference(getString(key))!!

    private fun openDialog(preference: Preference): AlertDialog {
        preference.performClick()
        AppRunner.idle(0)
        // Takes the most recently shown dialog, which the click above is expected to have opened;
        // the cast throws if it is not an AlertDialog.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * Flattens the view tree depth first, root first, so descendants at any depth, such as the
     * dialog's NumberPicker, can be filtered by type.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun nightModeFollowsTheChosenSetting() {
        val nightMode = openSettings().pref(R.string.pref_key_night_mode) as ListPreference
        for ((value, mode) in listOf("no" to AppCompatDelegate.MODE_NIGHT_NO, "auto" to AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
                "yes" to AppCompatDelegate.MODE_NIGHT_YES)) {
            // The value is set directly, with no dialog, and the default night mode must change at
            // once; "auto" maps to following the system.
            nightMode.value = value
            assertEquals(mode, AppCompatDelegate.getDefaultNightMode())
        }
    }

    @Test
    fun theChosenCountryIsSavedAndGivesThePodcastsAndTopList() {
        val dialog = openDialog(openSettings().pref(R.string.pref_key_default_country))
        val list = dialog.listView
        // Finds the row by its label rather than by a fixed index, and performItemClick is given
        // the row view, position and id, as a real tap would supply.
        val portugal = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == "Portugal" }
        list.performItemClick(list.adapter.getView(portugal, null, list), portugal, list.adapter.getItemId(portugal))
        AppRunner.idle(0)

        assertEquals("pt", com.garlano.ituner.preference.Preferences.getDefaultCountryCode(false))
        val repository = CountryContentRepository()
        assertEquals(listOf("Conversas de Lisboa"), repository.podcasts.map { it.name })
        // Compared as sets because only which stations are in the top list, capped at 10, is
        // checked, not their order.
        assertEquals(setOf("Rádio Comercial", "Antena Lisboa", "Porto Rock", "Jazz do Porto"),
            repository.getTopStations(10).map { it.name }.toSet())
    }

    @Test
    fun theSleepTimerSetsTheStopAlarmAndItsNotificationAndStopsPlaybackOrZeroCancelsThem() {
        playFirstStation()
        val settings = openSettings()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        val dialog = openDialog(settings.pref(R.string.pref_key_sleep_timer))
        // The dialog holds exactly one NumberPicker, and single throws otherwise.
        views(dialog.window!!.decorView).filterIsInstance<NumberPicker>().single().value = 30
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRunner.idle(0)

        val stop = alarms.nextScheduledAlarm!!
        val inThirtyMinutes = System.currentTimeMillis() + 30 * 60 * 1000
        // 30 minutes is 1,800,000 ms, and the alarm may trigger up to one minute either side of
        // that to allow for the time between scheduling and this check.
        assertTrue(Math.abs(stop.triggerAtTime - inThirtyMinutes) < 60 * 1000)
        // The alarm's PendingIntent must wrap a media button intent.
        assertEquals(Intent.ACTION_MEDIA_BUTTON, shadowOf(stop.operation).savedIntent.action)
        assertTrue(notifications.allNotifications.any { shadowOf(it).contentTitle == "Sleep timer" })
        assertEquals("Stops playing in 30 minutes", settings.pref(R.string.pref_key_sleep_timer).summary.toString())

        (settings.pref(R.string.pref_key_sleep_timer) as com.garlano.ituner.preference.NumberPickerPreference).value = 0
        assertNull(alarms.nextScheduledAlarm)
        assertTrue(notifications.allNotifications.none { shadowOf(it).contentTitle == "Sleep timer" })

        (settings.pref(R.string.pref_key_sleep_timer) as com.garlano.ituner.preference.NumberPickerPreference).value = 1
        assertTrue(notifications.allNotifications.any { shadowOf(it).contentTitle == "Sleep timer" })
        // With a one-minute timer, firing the scheduled alarm by hand must stop the session and
        // remove the notification, with no real minute passing.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        waitFor { activity.connection.mediaController?.playbackState?.state == PlaybackStateCompat.STATE_STOPPED }
        assertTrue(notifications.allNotifications.none { shadowOf(it).contentTitle == "Sleep timer" })
    }

    @Test
    fun theEqualizerPresetReachesThePlayersListener() {
        val settings = openSettings()
        val presets = mutableListOf<Short>()
        EqualizerPreferencesListenerImpl(app).subscribe { presets += it }

        for (preset in listOf("0", "-1")) {
            settings.preferenceManager.sharedPreferences!!.edit().putString(settings.getString(R.string.pref_key_eq), preset).commit()
            // Each write must reach the listener as the parsed short before the next write is
            // made, so 0 and then -1 are each seen in turn.
            waitFor { presets.lastOrNull() == preset.toShort() }
        }
    }

    @Test
    fun buyProStartsThePurchaseFlow() {
        openSettings().pref(R.string.pref_key_buy_pro).performClick()
        // Drains every started activity and keeps its data string, so the pro URL is found
        // whatever else was started before it.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.dataString }.toList()
        assertTrue(AppSettingsManager.getInstance().proUrl in started)
    }

    @Test
    fun supportOpensItsDialogWithTheEmailButtonAndTheVersion() {
        val settings = openSettings()
        // Both the version summary and the email text carry 1.0, so the email's version is checked
        // against the same value.
        assertEquals("1.0", settings.pref(R.string.pref_key_app_version).summary.toString())
        val dialog = openDialog(settings.pref(R.string.pref_key_support))
        val send = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Send email", send.text.toString())
        send.performClick()
        AppRunner.idle(0)

        // The chooser is read from the application's queue rather than the activity's, and first
        // throws if none is there.
        val chooser = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto", email.data!!.scheme)
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Version: 1.0"))
    }
}
