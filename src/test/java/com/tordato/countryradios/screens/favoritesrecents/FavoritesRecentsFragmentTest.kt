/*
 * Checks the favorites-and-recents bottom tab of MainActivity, which shows a favorites list and a
 * recents list in separate fragments. Tests act through the home list, by toggling favorites and
 * playing stations, or through UserContentRepository directly. They then open the tab with openTab
 * and read titles from each fragment's short list. The controller is built in start and destroyed
 * in close, so no activity outlives its test.
 */
package com.tordato.countryradios.screens.favoritesrecents

import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.ituner.MyApplication
import com.garlano.ituner.repositories.UserContentRepository
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tordato.countryradios.screens.main.MainActivity
import com.tordato.radios.my.R
import org.junit.After
import org.junit.Assert.assertEquals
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

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppRunner.LinkedMediaController::class])
class FavoritesRecentsFragmentTest {

    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun start() {
        AppRunner.startApp()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    /**
     * Takes the current children of the fragment's short list and keeps only those with a title
     * view.
     */
    private fun rows(list: Int): List<View> = activity.findViewById<View>(list).findViewById<RecyclerView>(R.id.resultsShortList)
        .let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View?>(R.id.tv_title) != null } }

    private fun titles(list: Int) = rows(list).map { it.findViewById<TextView>(R.id.tv_title).text.toString() }

    /**
     * Null while the home list or the holder for that position is not laid out, so waits can poll
     * it.
     */
    private fun homeRow(position: Int) = activity.findViewById<RecyclerView?>(R.id.rv_list)?.findViewHolderForAdapterPosition(position)?.itemView

    private fun play(position: Int) {
        // Reads the title first, so the wait can match the playback metadata to the tapped row.
        val title = homeRow(position)!!.findViewById<TextView>(R.id.tv_title).text
        homeRow(position)!!.performClick()
        // Done only when the session plays and its metadata title equals this row's title, not
        // just when the previous station is still playing.
        waitFor { activity.connection.mediaController?.let { it.playbackState?.state == PlaybackStateCompat.STATE_PLAYING && it.metadata?.description?.title == title } == true }
    }

    private fun openTab() {
        activity.findViewById<BottomNavigationView>(R.id.cr_bottombar).selectedItemId = R.id.tab_favorites
        AppRunner.idle(100)
    }

    @Test
    fun theTabShowsWhatWasFavoritedAndPlayedNewestFirst() {
        // The favorite button is awaited only after switching to the list layout.
        activity.findViewById<View>(R.id.ib_listing_type_list).performClick()
        waitFor { homeRow(2)?.findViewById<View?>(R.id.ib_icon_fav) != null }
        homeRow(1)!!.findViewById<View>(R.id.ib_icon_fav).performClick()
        // Waits for the first favorite to be stored before adding the second, so the two are saved
        // in a known order.
        waitFor { UserContentRepository().favorites.size == 1 }
        homeRow(2)!!.findViewById<View>(R.id.ib_icon_fav).performClick()
        play(0)
        // A gap of 1,100 ms between the two plays keeps their recent entries apart in time.
        AppRunner.idle(1100)
        play(2)

        openTab()
        // Both lists are newest first: favorites hold row 2 then row 1, and recents hold the
        // second play, then the first.
        waitFor { titles(R.id.favorites_fragment) == listOf("Empire News", "Bay Rock Radio") }
        assertEquals(listOf("Empire News", "Sunset Pop FM"), titles(R.id.recents_fragment))
    }

    @Test
    fun unfavoritingFromRecentsShowsTheUndoSnackbarAndUndoRestoresIt() {
        val radio = Radio.get(MyApplication.getInstance().daoSession, 2)
        // Seeds the repository directly, making radio 2 both a recent and a favorite.
        UserContentRepository().apply { createRecent(radio); setIsFavorite(radio, true) }
        openTab()
        activity.findViewById<View>(R.id.ib_listing_type_list).performClick()
        // Waits for the recents row's favorite button and for the single favorite before clicking.
        waitFor { rows(R.id.recents_fragment).firstOrNull()?.findViewById<View?>(R.id.ib_icon_fav) != null && titles(R.id.favorites_fragment).size == 1 }

        rows(R.id.recents_fragment)[0].findViewById<View>(R.id.ib_icon_fav).performClick()
        waitFor { titles(R.id.favorites_fragment).isEmpty() && activity.findViewById<TextView?>(com.google.android.material.R.id.snackbar_text)?.text == "Removed from favorites" }

        // snackbar_action is the undo button of the snackbar shown above.
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        waitFor { titles(R.id.favorites_fragment) == listOf("Bay Rock Radio") }
        assertTrue(UserContentRepository().isFavorite(radio))
    }
}
