/*
 * Checks the station order of the near-me home tab under different location permissions.
 * openNearMe must run first in each test. It grants the given permissions and sets the
 * standin.location system property before the app starts, then launches MainActivity and pages to
 * the second home tab. stations walks the fragment tree to NearMeFragment and reads radio names
 * from its adapter, and waitForStations polls until the first names match. close destroys the
 * activity and clears the property.
 */
package com.tordato.countryradios.screens.home.nearme

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.tordato.countryradios.screens.home.tabitem.HomeTabItemAdapter
import com.tordato.countryradios.screens.main.MainActivity
import com.tordato.radios.my.R
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.AppRunner
import stubserver.AppRunner.waitFor

@RunWith(RobolectricTestRunner::class)
class NearMeFragmentTest {

    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @After
    fun close() {
        controller.pause().stop().destroy()
        // System properties are JVM-wide, so the location a test set is removed after it.
        System.clearProperty("standin.location")
    }

    /** Starts the app with the device at [location] and opens the near-me home tab. */
    private fun openNearMe(location: String, vararg granted: String) {
        // Granted before the app starts, so the first permission check already sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*granted)
        System.setProperty("standin.location", location)
        AppRunner.startApp()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val pager = activity.findViewById<ViewPager2>(R.id.cr_home_view_pager)
        // Index 1 exists only once the pager has more than one page.
        waitFor { (pager.adapter?.itemCount ?: 0) > 1 }
        pager.currentItem = 1
    }

    /**
     * Depth-first search through fragments and their child fragments; returns the first
     * NearMeFragment, or null.
     */
    private fun FragmentManager.nearMe(): NearMeFragment? =
        fragments.firstNotNullOfOrNull { it as? NearMeFragment ?: it.childFragmentManager.nearMe() }

    private fun stations(): List<String?> {
        val list = activity.supportFragmentManager.nearMe()?.view?.findViewById<RecyclerView>(R.id.rv_list)
        // With no list or adapter yet, this returns an empty list, so waits keep polling instead
        // of failing.
        val adapter = list?.adapter as HomeTabItemAdapter<*>? ?: return emptyList()
        // Null items and null names are skipped by mapNotNull.
        return (0 until adapter.itemCount).mapNotNull { (adapter.getContentItem(it) as Radio?)?.name }
    }

    private fun waitForStations(vararg nearestFirst: String) =
        waitFor { stations().take(nearestFirst.size) == nearestFirst.toList() }

    @Test
    fun withThePermissionTheStationsClosestToTheDeviceComeFirst() {
        openNearMe("34.05,-118.24", ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        waitForStations("Sunset Pop FM", "Golden Coast Talk", "Valley Hits", "Bay Rock Radio")
    }

    @Test
    fun withoutThePermissionTheIpLocationOfTheServerSettingsIsUsed() {
        // No permission is granted, so the order comes from the server's IP location rather than
        // the device's.
        openNearMe("34.05,-118.24")
        waitForStations("Empire News", "Hudson Jazz", "Downtown Beats")
    }

    @Test
    fun theLocationBroadcastAfterTheCoarseGrantReloadsTheListWithoutAskingAgain() {
        openNearMe("30.27,-97.74")
        waitForStations("Empire News")
        val request = shadowOf(activity).lastRequestedPermission

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION)
        // Simulates the dialog result: coarse location granted, fine location denied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED))

        waitForStations("Lone Star Country", "Old Station")
        // The same request object shows the app did not ask for permission again.
        assertSame(request, shadowOf(activity).lastRequestedPermission)
    }
}
