/*
 * Builds an AppContentRepository from new country and user repositories after AppRunner has
 * started the app. The tests check that the bundled catalogue database is in place with its
 * version setting, and that region listing and near-me ordering work. They also check that a home
 * tab is not found before the tabs load.
 */
package com.garlano.ituner.repositories

import com.garlano.ituner.MyApplication
import com.garlano.ituner.preference.Preferences
import com.garlano.ituner.repositories.hometabs.HomeTabsRepository
import com.garlano.itunerlib.R
import com.garlano.mytuner.dataprovider.db.DatabaseManager
import com.garlano.mytuner.dataprovider.db.objects.Setting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.AppRunner

@RunWith(RobolectricTestRunner::class)
class CatalogueRepositoryTest {

    private lateinit var repository: AppContentRepository

    @Before
    fun start() {
        AppRunner.startApp()
        repository = AppContentRepository(CountryContentRepository(), UserContentRepository())
    }

    @Test
    fun theBundledCatalogueIsPutInPlaceAtStart() {
        val app = MyApplication.getInstance()
        assertTrue(DatabaseManager.isDatabaseInitialized(app))
        // The version is read directly from the settings table, through the application's
        // daoSession.
        assertEquals("1.42.0", Setting.getStringSetting(app.daoSession, "setting_key.database_version"))
        assertEquals(listOf("California" to 4L, "New York" to 4L, "Texas" to 2L),
            repository.stationRegions.map { it.name to it.stationsCount })
    }

    @Test
    fun theStationsOfARegionComeInRankOrder() {
        val california = repository.stationRegions.first { it.name == "California" }

        // With -1 the whole region comes back; with 2, as below, only the first two in the same
        // rank order are returned.
        val stations = repository.getStationsFromRegion(california.id, -1)

        assertEquals(listOf("Valley Hits", "Sunset Pop FM", "Bay Rock Radio", "Golden Coast Talk"), stations.map { it.name })
        // a limit keeps the first of that order
        assertEquals(listOf("Valley Hits", "Sunset Pop FM"), repository.getStationsFromRegion(california.id, 2).map { it.name })
    }

    @Test
    fun nearMeListsTheClosestVisibleStationsFirst() {
        // Stored as strings under the location preference keys, which nearMeStations reads for the
        // distance ordering.
        Preferences.setStringSetting(R.string.pref_key_location_latitude, "34.05")
        Preferences.setStringSetting(R.string.pref_key_location_longitude, "-118.24")

        val stations = repository.nearMeStations

        assertEquals(listOf("Sunset Pop FM", "Golden Coast Talk", "Valley Hits", "Bay Rock Radio"),
            stations.take(4).map { it.name })
        assertTrue(stations.none { it.hidden })
    }

    @Test
    fun aHomeTabAskedForBeforeTheTabsLoadIsNotFound() {
        // No tab load has run yet, so looking up the near-me tab returns null.
        assertNull(MyApplication.getInstance().homeTabsRepository.getTabWithType(HomeTabsRepository.TYPE_NEAR_ME))
    }
}
