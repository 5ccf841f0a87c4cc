/*
 * Robolectric tests of the full-screen player. Each test starts the app, plays the first top
 * station from the main screen, opens the player through the mini player's more button, and waits
 * until the station title shows. The tests then click player buttons and check the media session
 * state, the favorites table, the started intents and whether the activity finishes. The helper
 * getters read the live activity, so each call sees the current views, and teardown destroys the
 * player controller before the main one.
 */
package com.tordato.countryradios.screens.player

import android.content.Intent
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.ituner.MyApplication
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity
import com.tordato.countryradios.screens.main.MainActivity
import com.tordato.countryradios.screens.preferences.SettingsDialogActivity
import com.tordato.radios.my.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubserver.AppRunner
import stubserver.AppRunner.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppRunner.LinkedMediaController::class])
class PlayerActivityTest {

    private lateinit var main: ActivityController<MainActivity>
    private lateinit var player: ActivityController<PlayerActivity>
    private val screen get() = player.get()
    /**
     * Reads the playback state through the player fragment's own media controller, so it stays
     * null until that controller connects, and waitFor keeps polling while it is null.
     */
    private val state get() = (screen.supportFragmentManager.findFragmentById(R.id.player_fragment) as SlidingPlayerFragment)
        .mediaController?.playbackState?.state

    /** Plays the first top station, then opens the full player from the mini player. */
    @Before
    fun openPlayer() {
        AppRunner.startApp()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val top = { main.get().window.decorView.findViewById<RecyclerView?>(R.id.rv_list) }
        waitFor { top()?.findViewHolderForAdapterPosition(0) != null }
        top()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The more button is clicked only once main's session reports playing, so the player opens
        // on a live station.
        waitFor { main.get().connection.mediaController?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }

        main.get().findViewById<View>(R.id.ib_icon_more).performClick()
        // nextStartedActivity takes the intent off Robolectric's queue, and that intent is then
        // passed to buildActivity so the player gets the same extras.
        val opened = shadowOf(main.get()).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, opened.component!!.className)
        player = Robolectric.buildActivity(PlayerActivity::class.java, opened).setup()
        waitFor { text(R.id.tv_sp_title) == "Sunset Pop FM" }
    }

    @After
    fun close() {
        player.pause().stop().destroy()
        main.pause().stop().destroy()
    }

    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()

    private fun click(id: Int) = screen.findViewById<View>(id).performClick()

    /**
     * Drains every intent the player has queued: generateSequence stops at the first null, and
     * because each read removes an intent, a later call sees only newer starts.
     */
    private fun started(): List<Intent> = generateSequence { shadowOf(screen).nextStartedActivity }.toList()

    @Test
    fun playPauseAndFavoriteActOnTheSession() {
        click(R.id.ib_sp_play)
        waitFor { state == PlaybackStateCompat.STATE_PAUSED }
        click(R.id.ib_sp_play)
        waitFor { state == PlaybackStateCompat.STATE_PLAYING }

        click(R.id.ib_sp_station_favs)
        val daoSession = MyApplication.getInstance().daoSession
        // The favorite write may land later, so the database check is polled; radio 1 has to be
        // the station opened in setup.
        waitFor { UserSelectedEntity.isFavorite(daoSession, Radio.get(daoSession, 1L)) }
        assertEquals(R.drawable.mytuner_vec_star_filled,
            shadowOf(screen.findViewById<android.widget.ImageButton>(R.id.ib_sp_station_favs).drawable).createdFromResId)
    }

    @Test
    fun shareNamesTheStationAndBuySongSearchesThePlayingSong() {
        click(R.id.ib_sp_share)
        @Suppress("DEPRECATION")
        val shared = started().single { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Sunset Pop FM"))

        // Buy song is clicked only after the subtitle shows the song title, so the search is built
        // from loaded metadata; the expected term is "Sunset Pop FM Band", a space, then that
        // title.
        waitFor { text(R.id.tv_sp_subtitle).contains("Sunset Pop FM Theme") }
        click(R.id.ib_sp_buy_song)
        val search = started().single { it.action == Intent.ACTION_VIEW }.data!!
        assertEquals("Sunset Pop FM Band Sunset Pop FM Theme", search.getQueryParameter("term"))
    }

    @Test
    fun settingsOpenTheAlarmDialogAndCloseFinishes() {
        click(R.id.ib_sp_settings)
        val settings = started().single { it.component?.className == SettingsDialogActivity::class.java.name }
        // The default 0 is not a valid resource id, so a missing extra fails here.
        assertEquals(R.xml.preferences_alarm_only, settings.getIntExtra(SettingsDialogActivity.EXTRA_PREFERENCES_RES, 0))

        click(R.id.ib_sp_close)
        // Checked without waiting: the close click has to finish the activity before it returns.
        assertTrue(screen.isFinishing)
    }
}
