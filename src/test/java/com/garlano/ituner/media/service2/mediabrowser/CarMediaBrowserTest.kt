/*
 * Acts as a car would, as a second MediaBrowserCompat bound to MediaService2. It checks the browse
 * tree, the search results and playback started by voice search. connect() binds a browser and
 * waits until it is connected. children() subscribes to a node and waits for its first load.
 * playFromSearch() opens its own connection and builds a MediaControllerCompat from that session
 * token. waitUntil advances the main looper in 50 ms steps, with short real sleeps, for up to 20
 * seconds. The last test poses as another app's package to check the root given to unknown
 * callers.
 */
package com.garlano.ituner.media.service2.mediabrowser

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.garlano.ituner.media.service2.MediaService2
import com.garlano.ituner.preference.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBinder
import stubserver.AppRunner
import java.time.Duration

/** What a car (another media browser bound to MediaService2) browses, searches and plays. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppRunner.LinkedMediaController::class])
class CarMediaBrowserTest {

    private lateinit var app: Application

    @Before
    fun start() {
        app = AppRunner.startApp()
    }

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /**
     * The component always names this app's service, but the context passed in decides which
     * caller the service sees.
     */
    private fun connect(context: Context = app) =
        MediaBrowserCompat(context, ComponentName(app, MediaService2::class.java), MediaBrowserCompat.ConnectionCallback(), null).apply {
            connect()
            waitUntil { isConnected }
        }

    /**
     * A new subscription is made on each call, and the call returns the first list delivered to
     * it.
     */
    private fun MediaBrowserCompat.children(parentId: String): List<MediaItem> {
        var items: List<MediaItem>? = null
        subscribe(parentId, object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, children: List<MediaItem>) {
                items = children
            }
        })
        waitUntil { items != null }
        return items!!
    }

    private val List<MediaItem>.titles get() = map { it.description.title.toString() }

    /** Asks the session (as a car's voice search does) and waits until it names what it plays. */
    private fun playFromSearch(query: String) = MediaControllerCompat(app, connect().sessionToken).apply {
        transportControls.playFromSearch(query, Bundle())
        waitUntil { metadata != null }
    }

    /**
     * Reads the display title; metadata must be non-null, which playFromSearch has already waited
     * for.
     */
    private val MediaControllerCompat.title get() = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)

    @Test
    fun theRootListsItsNodes() {
        val browser = connect()

        // A known caller gets "__ROOT__", whose six children are all browsable nodes in a fixed
        // order.
        assertEquals("__ROOT__", browser.root)
        val root = browser.children(browser.root)
        assertEquals(listOf("NAV_STATION_TOPS", "NAV_STATION_REGION_LIST", "NAV_FAVORITES", "NAV_RECENTS", "NAV_NEAR_ME", "NAV_PODCASTS"),
            root.map { it.mediaId })
        assertEquals(listOf("Top", "Regions", "Favorites", "Recents", "Near me", "Podcasts"), root.titles)
        assertTrue(root.all { it.isBrowsable })
    }

    @Test
    fun eachNodeListsItsItemsFromTheCatalogue() {
        val browser = connect()

        val regions = browser.children("NAV_STATION_REGION_LIST")
        assertEquals(listOf("California", "New York", "Texas"), regions.titles)
        // The New York region's subtitle gives its count, which matches the four stations listed
        // below it.
        assertEquals("4 stations", regions[1].description.subtitle)
        val newYork = browser.children(regions[1].mediaId!!)
        assertEquals(listOf("Empire News", "Hudson Jazz", "Downtown Beats", "Silent Signal"), newYork.titles)
        assertTrue(newYork.all { it.isPlayable && it.mediaId!!.startsWith("Radio:") })

        val podcasts = browser.children("NAV_PODCASTS")
        assertEquals(listOf("Morning Brief", "Jazz Stories", "Startup Hour"), podcasts.titles)
        // Episode titles are sorted before comparing because only their set, not their order, is
        // checked.
        assertEquals(listOf("Morning Brief #1", "Morning Brief #2", "Morning Brief #3"),
            browser.children(podcasts[0].mediaId!!).titles.sorted())
    }

    @Test
    fun aStoredCountryThatTheCatalogueLacksHasNoPodcasts() {
        // With "de" stored as the country, the podcasts node still loads but is empty.
        Preferences.setDefaultCountryCode("de")

        assertEquals(emptyList<String>(), connect().children("NAV_PODCASTS").titles)
    }

    @Test
    fun searchFindsStationsByName() {
        var found: List<MediaItem>? = null
        connect().search("jazz", null, object : MediaBrowserCompat.SearchCallback() {
            override fun onSearchResult(query: String, extras: Bundle?, items: List<MediaItem>) {
                found = items
            }
        })
        waitUntil { found != null }

        // stations by name first, then podcasts, which open as their episodes
        assertEquals(listOf("Hudson Jazz", "Jazz do Porto", "Jazz Stories"), found!!.titles)
        // The two stations are playable; the podcast is not, since it opens as a list of episodes.
        assertEquals(listOf(true, true, false), found!!.map { it.isPlayable })
    }

    @Test
    fun playFromSearchPlaysTheStationFound() {
        val controller = playFromSearch("hudson jazz")
        // playFromSearch only waits for metadata, so the test waits separately for the playing
        // state.
        waitUntil { controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }

        assertEquals("Hudson Jazz", controller.title)
    }

    @Test
    fun aBlankSearchPlaysATopStation() {
        val top = connect().children("NAV_STATION_TOPS").titles

        // the station is picked at random from the top list
        assertTrue(playFromSearch("").title in top)
    }

    @Test
    fun anUnknownCallerGetsTheEmptyRoot() {
        // The uid is mapped to another package and made the calling uid, and the wrapper reports
        // that package name; together they make the browser look like another app.
        val uid = 12345
        shadowOf(app.packageManager).setPackagesForUid(uid, "com.example.other")
        ShadowBinder.setCallingUid(uid)
        val otherApp = object : ContextWrapper(app) {
            override fun getPackageName() = "com.example.other"
        }

        assertEquals("__EMPTY__", connect(otherApp).root)
    }
}
