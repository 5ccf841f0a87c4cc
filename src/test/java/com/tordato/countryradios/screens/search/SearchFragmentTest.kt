/*
 * Runs the search screen of MainActivity under Robolectric. Before each test the app is started
 * through AppRunner, the activity is set up, the home search bar is clicked, and the test waits
 * until searchFragment shows a short result list. The tests then type queries and check both
 * result sections, playback from a station row, navigation to a podcast's detail and to the full
 * results, the empty-result text and the list toggle. Each test ends by destroying the activity.
 */
package com.tordato.countryradios.screens.search

import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.garlano.ituner.MyApplication
import com.garlano.ituner.preference.Preferences
import com.garlano.mytuner.dataprovider.db.objects.AppPlaybackEvent
import com.garlano.mytuner.dataprovider.db.objects.Podcast
import com.tordato.countryradios.screens.main.MainActivity
import com.tordato.radios.my.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubserver.AppRunner
import stubserver.AppRunner.waitFor

/** The search screen as the user reaches it, from the home tab's search bar. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppRunner.LinkedMediaController::class])
class SearchFragmentTest {

    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    /**
     * Null while the graph has no current destination, so any comparison with a destination id is
     * then false.
     */
    private val destination get() = navHost.navController.currentDestination?.id

    @Before
    fun openSearch() {
        AppRunner.startApp()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The click below needs the bar to exist, so the test waits for it first.
        waitFor { activity.findViewById<View?>(R.id.search_bar) != null }
        activity.findViewById<View>(R.id.search_bar).performClick()
        // Both checks are needed because the destination can switch before the search layout's
        // list is inflated.
        waitFor { destination == R.id.searchFragment && activity.findViewById<View?>(R.id.results_short_list) != null }
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    /**
     * Each section id is a container with its own results_short_list, so lists are looked up
     * inside a section rather than on the whole activity.
     */
    private fun section(id: Int): View = activity.findViewById(id)
    private fun list(id: Int) = section(id).findViewById<RecyclerView>(R.id.results_short_list)
    /**
     * Only rows with a bound view holder give a title and mapNotNull drops the rest, so the result
     * can be shorter than the adapter's item count.
     */
    private fun titles(list: RecyclerView) = (0 until list.adapter!!.itemCount).mapNotNull {
        list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView?>(R.id.tv_title)?.text?.toString()
    }

    private fun search(text: String) {
        activity.findViewById<EditText>(R.id.et_search).setText(text)
        // Treats the search as settled once the stations section is visible and the podcasts
        // section shows its title.
        waitFor { section(R.id.cr_search_list_stations).visibility == View.VISIBLE && section(R.id.cr_search_list_podcasts).findViewById<View>(R.id.list_title).isShown }
    }

    @Test
    fun typingANameShowsTheMatchingStationsAndPodcasts() {
        activity.findViewById<EditText>(R.id.et_search).setText("jazz")
        assertTrue(activity.findViewById<View>(R.id.pb_loading).isShown)
        // This is list equality, so both the titles and their order must match.
        waitFor { titles(list(R.id.cr_search_list_stations)) == listOf("Hudson Jazz", "Jazz do Porto") }
        assertFalse(activity.findViewById<View>(R.id.pb_loading).isShown)
        assertEquals(listOf("Jazz Stories"), titles(list(R.id.cr_search_list_podcasts)))
    }

    @Test
    fun tappingAStationPlaysItWithTheSearchStatistics() {
        search("jazz")
        waitFor { list(R.id.cr_search_list_stations).findViewHolderForAdapterPosition(0) != null }
        list(R.id.cr_search_list_stations).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { activity.connection.mediaController?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        // The playback is recorded when it ends.
        activity.connection.mediaController!!.transportControls.pause()
        waitFor { AppPlaybackEvent.getAll(MyApplication.getInstance().daoSession).isNotEmpty() }
        val event = AppPlaybackEvent.getAll(MyApplication.getInstance().daoSession).last()
        // Expects radio id 4 and source SEARCH for the first station row; comparing them as one
        // list reports both values on failure.
        assertEquals(listOf(4L, "SEARCH"), listOf(event.radio, event.source))
    }

    @Test
    fun tappingAPodcastOpensItsDetail() {
        search("jazz")
        waitFor { list(R.id.cr_search_list_podcasts).findViewHolderForAdapterPosition(0) != null }
        list(R.id.cr_search_list_podcasts).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { destination == R.id.podcastDetailFragment }
        val podcast = navHost.navController.currentBackStackEntry!!.arguments!!.getSerializable("argPodcast") as Podcast
        assertEquals("Jazz Stories", podcast.getTitle(activity))
    }

    @Test
    fun showMoreOpensTheFullResultsOfThatKind() {
        search("o")
        val more = section(R.id.cr_search_list_stations).findViewById<View>(R.id.show_more_results)
        waitFor { more.visibility == View.VISIBLE }
        // The short list holds 10 stations, and the full list below must have more than 10.
        assertEquals(10, titles(list(R.id.cr_search_list_stations)).size)
        more.performClick()
        // The elvis gives 0 while the full list or its adapter is missing, so the wait keeps
        // going.
        waitFor { destination == R.id.searchResultsFullFragment && activity.findViewById<RecyclerView?>(R.id.results_full_list)?.adapter?.itemCount ?: 0 > 10 }
        assertEquals("Stations", activity.findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun anEmptyResultShowsTheNoResultsText() {
        search("zzzz")
        val message = section(R.id.cr_search_list_stations).findViewById<TextView>(R.id.tv_request_message)
        waitFor { message.isShown }
        assertEquals("No results.", message.text.toString())
    }

    @Test
    fun theListButtonRedrawsTheResultsAsAList() {
        search("jazz")
        activity.findViewById<View>(R.id.ib_listing_type_list).performClick()
        // A row that holds tv_subtitle is taken as the sign that the list layout has replaced the
        // grid.
        waitFor { list(R.id.cr_search_list_stations).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View?>(R.id.tv_subtitle) != null }
        // With a default of true, a missing preference fails the check, and only a stored false
        // passes.
        assertFalse(Preferences.getBooleanSetting(R.string.pref_key_best_list_is_grid, true))
    }
}
