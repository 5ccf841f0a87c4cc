/*
 * Robolectric test of the regions tab. It turns on the regionals flag through the remote config
 * defaults before the activity is built, checks the region list and its station counts, then opens
 * one region and checks its station rows and toolbar title. Teardown resets the defaults to an
 * empty map so later tests do not inherit the flag.
 */
package com.tordato.countryradios.screens.regions

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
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
import stubserver.AppRunner.waitFor

@RunWith(RobolectricTestRunner::class)
class RegionsListFragmentTest {

    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun close() {
        controller.pause().stop().destroy()
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(emptyMap())
    }

    /**
     * Reads the text of the given view id from every attached child, in child order. A missing
     * list gives an empty list, so waitFor can poll before the list exists.
     */
    private fun rows(list: RecyclerView?, id: Int) =
        list?.children?.map { it.findViewById<TextView>(id).text.toString() }?.toList() ?: emptyList()

    @Test
    fun theRegionsTabListsRegionsWithCountsAndARegionOpensItsStations() {
        AppRunner.startApp()
        // The regions tab is on the bottom bar of the remote config's regionals beta.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("BETA_REGIONALS_ENABLED" to true))
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<BottomNavigationView>(R.id.cr_bottombar).selectedItemId = R.id.tab_regions

        val regions = { activity.findViewById<RecyclerView?>(R.id.regions_list) }
        waitFor { rows(regions(), R.id.region_title).size == 3 }
        assertEquals(listOf("California", "New York", "Texas"), rows(regions(), R.id.region_title))
        // Index 1 is New York, the region clicked below, and its count of 4 matches the four
        // station rows expected there.
        assertEquals("4 stations", rows(regions(), R.id.region_stations_count)[1])

        regions()!!.getChildAt(1).performClick()
        val stations = { activity.findViewById<RecyclerView?>(R.id.rv_radios_list) }
        waitFor { rows(stations(), R.id.tv_title).size == 4 }
        assertEquals(listOf("Empire News", "Hudson Jazz", "Downtown Beats", "Silent Signal"), rows(stations(), R.id.tv_title))
        // The toolbar must show the clicked region's name.
        assertEquals("New York", activity.findViewById<Toolbar>(R.id.toolbar).title)
    }
}
