/*
 * Robolectric tests of the region detail screen. Setup navigates straight to it with region id 2
 * and the name New York, then waits for four station rows. One test plays a station and waits for
 * the stored playback event's source. The other switches the toolbar between list and grid and
 * checks the row layout, the saved setting and the menu icon alpha.
 */
package com.tordato.countryradios.screens.regions.detail

import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.garlano.ituner.MyApplication
import com.garlano.ituner.preference.Preferences
import com.garlano.mytuner.dataprovider.db.objects.AppPlaybackEvent
import com.tordato.countryradios.screens.main.MainActivity
import com.tordato.radios.my.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
class RegionDetailFragmentTest {

    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    /**
     * Looked up again on each access, so it follows the current layout.
     */
    private val list get() = activity.findViewById<RecyclerView>(R.id.rv_radios_list)

    @Before
    fun openNewYork() {
        AppRunner.startApp()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity.findNavController(R.id.nav_host_fragment)
            .navigate(R.id.regionDetailFragment, bundleOf("argRegionId" to 2L, "argRegionName" to "New York"))
        waitFor { list?.childCount == 4 }
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    @Test
    fun playingFromRegionDetailSendsTheRadioListStatistics() {
        // Row 1 is the second station, Hudson Jazz.
        list.getChildAt(1).performClick()
        val controller = { activity.connection.mediaController }
        waitFor { controller()?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        assertEquals("Hudson Jazz", controller().metadata.description.title)
        // The play is recorded when it ends.
        activity.findViewById<View>(R.id.ib_icon_play).performClick()
        // The expected source ends in the 2 that was passed as argRegionId, and only the newest
        // stored event is checked.
        waitFor { AppPlaybackEvent.getAll(MyApplication.getInstance().daoSession).lastOrNull()?.source == "RADIOLIST:2" }
    }

    @Test
    fun theMenuSwitchesBetweenListAndGrid() {
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        activity.findViewById<View>(R.id.action_listing_type_list).performClick()
        // List rows have a tv_subtitle and grid rows do not, so the layout change shows in the
        // first child.
        waitFor { list.getChildAt(0).findViewById<TextView?>(R.id.tv_subtitle) != null }
        // The default true is the opposite of the expected false, so this passes only if false was
        // actually written; the grid check below works the same way with the values reversed.
        assertEquals(false, Preferences.getBooleanSetting(R.string.pref_key_best_list_is_grid, true))
        // The inactive grid action's icon alpha must be 63.
        assertEquals(63, menu.findItem(R.id.action_listing_type_grid).icon!!.alpha)
        // The dimmed icon is the menu's own: the drawable that other screens load is not dimmed.
        assertNotEquals(63, AppCompatResources.getDrawable(activity, R.drawable.cr_ic_grid)!!.alpha)

        activity.findViewById<View>(R.id.action_listing_type_grid).performClick()
        waitFor { list.getChildAt(0).findViewById<TextView?>(R.id.tv_subtitle) == null }
        assertEquals(true, Preferences.getBooleanSetting(R.string.pref_key_best_list_is_grid, false))
    }
}
