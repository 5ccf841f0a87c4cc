/*
 * Tests the app's server-facing code against AppRunner's stub server. Each test calls a
 * repository, a service or an API object, then checks both the parsed result and how many requests
 * the server logged. requests counts logged lines that contain a path, so comparing counts before
 * and after a call shows caching or throttling. start launches the app through AppRunner before
 * each test.
 */
package com.garlano.mytuner.dataprovider.api

import com.garlano.ituner.MyApplication
import com.garlano.ituner.data.APISyncService
import com.garlano.ituner.preference.Preferences
import com.garlano.ituner.repositories.PodcastsRepository
import com.garlano.ituner.repositories.hometabs.HomeTabPlayableInfo
import com.garlano.ituner.repositories.search.SearchRepositoryImpl
import com.garlano.itunerlib.R
import com.garlano.mytuner.dataprovider.db.objects.AppUsageEvent
import com.garlano.mytuner.dataprovider.db.objects.Radio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.AppRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ServerApiTest {

    private val server get() = AppRunner.server()

    @Before
    fun start() {
        AppRunner.startApp()
    }

    /**
     * Matches the path as a substring, so a path also counts requests whose path begins with it.
     */
    private fun requests(path: String) = server.requests().count { it.contains(path) }

    @Test
    fun theSyncBringsCatalogueChangesAndUploadsStatisticsAtMostOncePerInterval() {
        val session = MyApplication.getInstance().daoSession
        // Radio 12 is absent before the sync, so finding it afterwards shows the catalogue change
        // arrived.
        assertNull(Radio.get(session, 12))
        // A pending usage event gives the sync statistics to upload.
        AppUsageEvent.createSessionStartupEvent(session, "1", Date())
        val statisticsBefore = server.statistics().size
        val catalogueRequests = requests("/api/v1/catalogue")

        Robolectric.buildService(APISyncService::class.java).create().startCommand(0, 1)
        // Polls for up to 30 s, idling 100 ms at a time, since the radio is stored asynchronously.
        val deadline = System.currentTimeMillis() + 30000
        while (Radio.get(session, 12) == null && System.currentTimeMillis() < deadline) AppRunner.idle(100)

        assertEquals("Prairie Public Radio", Radio.get(session, 12).name)
        assertEquals(listOf("http://localhost:8931/streams/12.wav"), Radio.get(session, 12).urls.map { it.nextUnresolved.singleURL })
        // Only statistics posted after the snapshot count, and one of them must carry
        // usage_events.
        assertTrue(server.statistics().drop(statisticsBefore).any { it.has("usage_events") })
        // Uploaded events are removed from the local store.
        assertTrue(AppUsageEvent.getAll(session).isNullOrEmpty())

        Robolectric.buildService(APISyncService::class.java).create().startCommand(0, 2)
        AppRunner.idle(500)
        // Across both syncs the catalogue is requested once, so the second run, right after the
        // first, adds no request.
        assertEquals(catalogueRequests + 1, requests("/api/v1/catalogue"))
    }

    @Test
    fun homeTabsComeFromTheServerAndAreCachedForEightHours() {
        val repository = MyApplication.getInstance().homeTabsRepository
        val before = requests("/api/v1/home")

        val tabs = repository.loadTabs()

        assertEquals(listOf("Top", "Near me", "Favorites", "Recents"), tabs.map { it.name })
        // The top tab mixes radios and podcasts; its first item is radio 1.
        val top = tabs.first { it.type == "REGIONAL_APP_COUNTRY_TOP" }.items!!
        assertEquals(1L, (top.first() as HomeTabPlayableInfo.RadioData).radioId)
        assertTrue(top.any { it is HomeTabPlayableInfo.PodcastData })

        // A second load within the interval is served from the cache, so the count stays at one.
        repository.loadTabs()
        assertEquals(before + 1, requests("/api/v1/home"))

        // Backdates the last load to 8 h plus 1 ms ago (now minus 28,800,001 ms), just past the
        // interval, so the next load asks the server again.
        Preferences.setLongSetting(R.string.pref_key_home_config_last_loaded_at, System.currentTimeMillis() - 8 * 3600 * 1000 - 1)
        repository.loadTabs()
        assertEquals(before + 2, requests("/api/v1/home"))
    }

    @Test
    fun searchFindsTheLocalStationsAndThePodcasts() {
        val result = SearchRepositoryImpl.search("jazz")

        assertEquals(listOf(4L, 16L), result.stations)
        assertEquals(listOf("Jazz Stories"), result.podcasts.map { it.mName })
        assertEquals(listOf("Hudson Jazz", "Jazz do Porto", "Jazz Stories"),
            SearchRepositoryImpl.searchSingle("jazz").map { it.getTitle(null).toString() })
    }

    @Test
    fun podcastsOfACountryAndTheirEpisodes() {
        val podcasts = PodcastsRepository.getInstance().getPodcasts("us")
        assertEquals(listOf("Morning Brief", "Jazz Stories", "Startup Hour"), podcasts.map { it.name })

        // podcasts[1] is Jazz Stories, per the order asserted above.
        val episodes = PodcastsRepository.getInstance().getEpisodesForPodcast(podcasts[1].id, true)

        assertEquals(listOf("Jazz Stories #1", "Jazz Stories #2", "Jazz Stories #3"), episodes.map { it.getTitle(null).toString() })
        assertEquals("http://localhost:8931/episodes/201.wav", episodes[0].urls[0].nextUnresolved.singleURL)
    }

    @Test
    fun metadataRequestsAreSignedAsTheServerChecks() {
        val metadata = MetadataAPI.getMetadataForRadio("countryradios", 3, System.currentTimeMillis() / 1000, "token")

        // The test name ties a non-null answer to a request signed the way the server checks.
        assertNotNull(metadata)
        assertEquals("Empire News Band - Empire News Theme", metadata!!.metadata)
        assertEquals(15000L, metadata.metadttl)
    }

    @Test
    fun serverErrorsGiveTheCodesOwnFallbacks() {
        // Makes the next request to each path fail once, so every call below takes its error path.
        listOf("/api/v1/home", "/api/v1/podcasts", "/api/v1/search").forEach { server.failNext(it, 1) }

        // The home fallback is a fixed list of four tab types, in an order that differs from the
        // server's tabs.
        assertEquals(listOf("RECENTS", "FAVORITES", "REGIONAL_APP_COUNTRY_TOP", "NEAR_ME"),
            MyApplication.getInstance().homeTabsRepository.loadTabs().map { it.type })
        // Podcast info comes back null on error, and search returns no stations.
        assertNull(API.getPodcastInfo(1))
        assertTrue(SearchRepositoryImpl.search("jazz").stations.isEmpty())
    }
}
