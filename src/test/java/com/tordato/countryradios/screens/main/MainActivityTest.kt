/*
 * Runs MainActivity against AppRunner's stub server and checks startup, playback, metadata, layout
 * switching, favorites and the rater. start waits until a visible rv_list has items, so every test
 * begins with the home list loaded. visible searches only views whose own visibility is VISIBLE,
 * which leaves out lists in hidden containers, and topList takes the first match. tap sends a down
 * event and an up event through the window's decor view, reaching the view by its position as a
 * finger would.
 */
package com.tordato.countryradios.screens.main

import android.app.NotificationManager
import android.app.Service
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.garlano.ituner.MyApplication
import com.garlano.ituner.application.activities.RaterActivity
import com.garlano.ituner.data.APISyncService
import com.garlano.ituner.preference.Preferences
import com.garlano.itunerlib.R as LibR
import com.garlano.mytuner.dataprovider.db.objects.AppPlaybackEvent
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.tordato.countryradios.screens.player.PlayerActivity
import com.tordato.radios.my.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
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
class MainActivityTest {

    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun start() {
        AppRunner.startApp()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Parsed as (itemCount ?: 0) > 0, because Elvis binds tighter than comparison, so a
        // missing list counts as zero.
        waitFor { (visible(activity.window.decorView, R.id.rv_list).firstOrNull() as RecyclerView?)?.adapter?.itemCount ?: 0 > 0 }
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    /**
     * Checks each view's own visibility, so the recursion stops at the first view that is not
     * VISIBLE.
     */
    private fun visible(root: View, id: Int): List<View> =
        if (root.visibility != View.VISIBLE) emptyList()
        else (if (root.id == id) listOf(root) else emptyList()) +
            ((root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { visible(g.getChildAt(it), id) } } ?: emptyList())

    /**
     * Throws NoSuchElementException when no visible list exists.
     */
    private fun topList(): RecyclerView = visible(activity.window.decorView, R.id.rv_list).first() as RecyclerView

    private fun titleAt(list: RecyclerView, position: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.tv_title).text.toString()

    private fun miniPlayer(id: Int) = activity.findViewById<View>(R.id.cr_player).findViewById<TextView>(id)

    /**
     * Empty while the title is not shown, so waits can compare it against a station name.
     */
    private fun miniPlayerTitle() = miniPlayer(LibR.id.tv_title).let { if (it.isShown) it.text.toString() else "" }

    /** A finger down and up at the middle of [view], as the screen hands it to the window. */
    private fun tap(view: View) {
        // Window coordinates of the view's top-left corner, to which half its size is added.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        // Lets the click that the up event posts run.
        AppRunner.idle(0)
    }

    /**
     * True while a notification titled with the updating-content string is posted.
     */
    private fun updatingContent() = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications
        .any { shadowOf(it).contentTitle == activity.getString(LibR.string.TRANS_UPDATING_CONTENT) }

    @Test
    fun theAppOpensOnItsTabsAndTheHomeTabsOfTheServer() {
        val tabs = activity.findViewById<BottomNavigationView>(R.id.cr_bottombar).menu
        assertEquals(listOf(R.id.tab_home, R.id.tab_stations, R.id.tab_favorites, R.id.tab_podcasts, R.id.tab_preferences),
            (0 until tabs.size()).map { tabs.getItem(it).itemId })
        val homeTabs = activity.findViewById<TabLayout>(R.id.cr_home_tabs)
        assertEquals(listOf("Top", "Near me", "Favorites", "Recents"), (0 until homeTabs.tabCount).map { homeTabs.getTabAt(it)!!.text.toString() })
        // The first home row comes from the server's top tab.
        assertEquals("Sunset Pop FM", titleAt(topList(), 0))

        // five seconds after it opens, the app starts the catalogue sync, whose notification goes once it is done
        val started = mutableListOf<Service>()
        // Collects each started service instance until an APISyncService appears.
        waitFor { AppRunner.runStartedServices().mapTo(started) { it.get() }.any { it is APISyncService } }
        assertTrue(updatingContent())
        waitFor { !updatingContent() }
    }

    @Test
    fun tappingAStationPlaysItAndTheMiniPlayerShowsAndPausesIt() {
        topList().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { miniPlayerTitle() == "Sunset Pop FM" && activity.connection.mediaController?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        // A touch on the mini player's title opens PlayerActivity.
        tap(miniPlayer(LibR.id.tv_title))
        assertEquals(PlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.findViewById<View>(R.id.ib_icon_play).performClick()
        // The play icon coming back shows the pause took effect.
        waitFor { shadowOf(activity.findViewById<ImageButton>(R.id.ib_icon_play).drawable).createdFromResId == R.drawable.mytuner_vec_play }
        // The last playback event records the home tab the play came from.
        assertEquals("HOMETAB:REGIONAL_APP_COUNTRY_TOP", AppPlaybackEvent.getAll(MyApplication.getInstance().daoSession).last().source)
    }

    @Test
    fun aStationWithoutServerMetadataShowsTheSongFoundForItsIcyTitle() {
        // the metadata server answers registered devices only, and has nothing for this station
        Preferences.setDeviceToken("device-token")
        topList().findViewHolderForAdapterPosition(7)!!.itemView.performClick()
        waitFor { activity.connection.mediaController?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_ARTIST) == "Downtown Beats Band" }
        assertEquals("Downtown Beats Theme", activity.connection.mediaController!!.metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        // The mini player joins artist and title with an em dash.
        waitFor { miniPlayer(LibR.id.tv_subtitle).text.toString() == "Downtown Beats Band — Downtown Beats Theme" }
        // the song came from the lookup of the stream's ICY title
        assertTrue(AppRunner.server().requests().any { it.startsWith("GET /itunes/search") && it.contains("term=Downtown%20Beats%20Band%20-%20Downtown%20Beats%20Theme") })
    }

    @Test
    fun theGridListSwitchIsKeptAndRedrawsTheList() {
        activity.findViewById<View>(R.id.ib_listing_type_list).performClick()
        waitFor { topList().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View?>(R.id.tv_subtitle) != null }
        // The setting must now be false; true is only the default when it is unset.
        assertFalse(com.garlano.ituner.preference.Preferences.getBooleanSetting(R.string.pref_key_best_list_is_grid, true))
    }

    @Test
    fun aFavoriteToggledFromAHomeListShowsInTheFavoritesTab() {
        activity.findViewById<View>(R.id.ib_listing_type_list).performClick()
        waitFor { topList().findViewHolderForAdapterPosition(1)?.itemView?.findViewById<View?>(R.id.ib_icon_fav) != null }
        topList().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ib_icon_fav).performClick()

        // Page 2 of the home pager is the Favorites tab, per the tab order asserted in the first
        // test.
        activity.findViewById<ViewPager2>(R.id.cr_home_view_pager).currentItem = 2
        waitFor { visible(activity.window.decorView, R.id.rv_list).any { (it as RecyclerView).adapter?.itemCount == 1 } }
        // The favorites list is told apart from the others by holding exactly one item.
        val favorites = visible(activity.window.decorView, R.id.rv_list).map { it as RecyclerView }.first { it.adapter?.itemCount == 1 }
        assertEquals("Bay Rock Radio", titleAt(favorites, 0))
    }

    @Test
    fun theRaterOpensOnceTheServerThresholdsAreReached() {
        val usage = MyApplication.getInstance().appUsageTrackerModule
        // Five sessions and five successful plays are counted before the rater event is sent.
        repeat(5) { usage.incrementSessionsCount() }
        repeat(5) { usage.incrementRaterSuccessfulPlayCount() }

        val started = mutableListOf<String?>()
        EventsHelper.sendEvent(activity, "com.garlano.mytuner.events.SHOW_RATER")
        waitFor {
            // Drains started activities into started on each poll, since nextStartedActivity
            // removes what it returns.
            generateSequence { shadowOf(activity).nextStartedActivity }.forEach { started += it.component?.className }
                RaterActivity::class.java.name in started
        }
    }
}
