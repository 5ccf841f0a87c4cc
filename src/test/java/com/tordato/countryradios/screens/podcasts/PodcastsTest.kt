/*
 * Robolectric tests of the main activity's podcasts tab. Setup switches the bottom bar to podcasts
 * and waits for three rows. The tests then open the first podcast's detail, check its description
 * and episode titles, play an episode through the activity's media session, and favorite the
 * podcast from the toolbar menu. The row lists are rebuilt from the RecyclerViews' attached
 * children on each call.
 */
package com.tordato.countryradios.screens.podcasts

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.garlano.ituner.repositories.UserContentRepository
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tordato.countryradios.screens.main.MainActivity
import com.tordato.radios.my.R
import org.junit.After
import org.junit.Assert.assertEquals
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
class PodcastsTest {

    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun openPodcastsTab() {
        AppRunner.startApp()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity.findViewById<BottomNavigationView>(R.id.cr_bottombar).selectedItemId = R.id.tab_podcasts
        waitFor { titles(R.id.rv_podcasts).size == 3 }
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    /**
     * Keeps only children that hold a tv_title, which leaves out other child views. It returns an
     * empty list while the RecyclerView is not yet in the layout, so waitFor can poll before the
     * screen exists.
     */
    private fun rows(list: Int): List<View> = activity.findViewById<RecyclerView?>(list)?.let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<TextView?>(R.id.tv_title) != null }
    } ?: emptyList()

    private fun titles(list: Int) = rows(list).map { it.findViewById<TextView>(R.id.tv_title).text.toString() }

    private fun openMorningBrief() {
        // The first podcast row is Morning Brief, as the tab test asserts, and its detail is ready
        // once three episode rows are attached.
        rows(R.id.rv_podcasts).first().performClick()
        waitFor { titles(R.id.rv_episodes).size == 3 }
    }

    @Test
    fun thePodcastsTabListsTheDefaultCountrysPodcasts() {
        assertEquals(listOf("Morning Brief", "Jazz Stories", "Startup Hour"), titles(R.id.rv_podcasts))
    }

    @Test
    fun aPodcastOpensItsDetailWithDescriptionAndEpisodes() {
        openMorningBrief()
        assertEquals("Daily news in ten minutes.", activity.findViewById<TextView>(R.id.tv_podcast_description).text.toString())
        assertEquals(listOf("Morning Brief #1", "Morning Brief #2", "Morning Brief #3"), titles(R.id.rv_episodes))
    }

    @Test
    fun tappingAnEpisodePlaysItThroughThePlaybackService() {
        openMorningBrief()
        // Index 1 is the second episode, so the session metadata has to read Morning Brief #2.
        rows(R.id.rv_episodes)[1].performClick()
        val session = { activity.connection.mediaController }
        waitFor { session()?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        assertEquals("Morning Brief #2", session()!!.metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))
    }

    @Test
    fun favoritingAPodcastFromItsMenuAddsItToFavorites() {
        openMorningBrief()
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // The menu action is run directly rather than through a view click. The asserts that
        // follow do not wait, so the favorite and the filled icon have to be in place as soon as
        // the action returns.
        menu.performIdentifierAction(R.id.action_favorite, 0)
        assertEquals(listOf("Morning Brief"), UserContentRepository().favorites.map { it.selectable.getTitle(activity).toString() })
        assertEquals(R.drawable.cr_grid_action_favorite_filled, shadowOf(menu.findItem(R.id.action_favorite).icon).createdFromResId)
    }
}
