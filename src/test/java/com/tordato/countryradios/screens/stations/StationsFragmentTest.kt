/*
 * Opens the stations tab of MainActivity under Robolectric and checks the region spinner against
 * the saved region preference. openStationsTab starts the app through AppRunner, can store a
 * region id before the activity is built, and then selects the stations tab. firstStation polls
 * for the first row's title, and savedRegion reads the preference back. The activity is destroyed
 * after each test.
 */
package com.tordato.countryradios.screens.stations

import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.garlano.ituner.repositories.model.RegionData
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tordato.countryradios.screens.main.MainActivity
import com.tordato.radios.my.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import stubserver.AppRunner

@RunWith(RobolectricTestRunner::class)
class StationsFragmentTest {

    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    private fun openStationsTab(savedRegion: Long?): MainActivity {
        val app = AppRunner.startApp()
        // Stored before the activity is built; null leaves the preference unset, so the app picks
        // its own region.
        savedRegion?.let { PreferencesHelpers.setLongSetting(app, R.string.pref_key_cr_current_radio_list, it) }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<BottomNavigationView>(R.id.cr_bottombar).selectedItemId = R.id.tab_stations
        return activity
    }

    private fun firstStation(activity: MainActivity, expected: String) {
        // Checks the title between AppRunner.idle(50) calls for up to 15 seconds and then asserts,
        // so a timeout fails with the last title seen.
        val deadline = System.currentTimeMillis() + 15000
        // Takes the first child view, and gives null while the list is missing or empty.
        val first = { activity.findViewById<RecyclerView?>(R.id.rv_radios_list)?.children?.firstOrNull()?.findViewById<TextView>(R.id.tv_title)?.text?.toString() }
        while (first() != expected && System.currentTimeMillis() < deadline) AppRunner.idle(50)
        assertEquals(expected, first())
    }

    /**
     * Gives 0 when no region has been saved.
     */
    private fun savedRegion(activity: MainActivity) =
        PreferencesHelpers.getLongSetting(activity, R.string.pref_key_cr_current_radio_list, 0)

    @Test
    fun theStationsTabListsTheSavedRegionsStations() {
        val activity = openStationsTab(savedRegion = 3)
        firstStation(activity, "Lone Star Country")
        assertEquals("Texas", (activity.findViewById<Spinner>(R.id.region_spinner).selectedItem as RegionData).name)
        assertEquals(3L, savedRegion(activity))
    }

    @Test
    fun aRegionPickedInTheSpinnerIsSavedAndItsStationsShown() {
        val activity = openStationsTab(savedRegion = null)
        firstStation(activity, "Valley Hits")
        // Spinner position 1 is expected to be region id 2, with Empire News listed first.
        activity.findViewById<Spinner>(R.id.region_spinner).setSelection(1)
        firstStation(activity, "Empire News")
        assertEquals(2L, savedRegion(activity))
    }
}
