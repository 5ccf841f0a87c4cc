/*
 * Drives MediaService2 through a MyMediaBrowserConnection the way the screens do. It records each
 * change of playback state and the latest metadata through the connection's listener. Playback is
 * started with playFromMediaId, using ids of the form "Radio:<id>" and a home-tab statistics
 * extra. waitUntil alternates short real sleeps with advances of the main looper, so work from
 * background threads and posted callbacks both move forward. The tests check state sequences, the
 * station title the session shows, and requests recorded by AppRunner's server, including stream
 * retries and metadata lookups.
 */
package com.garlano.ituner.media.service2

import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.os.Bundle
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.PlaybackStateCompat.STATE_CONNECTING
import android.support.v4.media.session.PlaybackStateCompat.STATE_ERROR
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import com.garlano.ituner.media.service2.connection.MyMediaBrowserConnection
import com.garlano.ituner.preference.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.AppRunner
import java.time.Duration

/** Playback through MediaService2 as the screens drive it, over the stand-in server's streams. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppRunner.LinkedMediaController::class])
class MediaService2Test {

    private lateinit var app: Application
    private lateinit var connection: MyMediaBrowserConnection
    /**
     * Only changes are appended, so reports of CONNECTING, CONNECTING, PLAYING are stored as
     * [CONNECTING, PLAYING]; this keeps takeLast checks free of repeats.
     */
    private val states = mutableListOf<Int>()
    private var metadata: MediaMetadataCompat? = null

    private val title get() = metadata?.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
    /**
     * Valid only after connect() has waited for the controller; before that the !! throws.
     */
    private val controls get() = connection.mediaController!!.transportControls

    @Before
    fun connect() {
        app = AppRunner.startApp()
        connection = MyMediaBrowserConnection(app, MediaService2::class.java)
        connection.addMediaControllerListener(object : MyMediaBrowserConnection.DataListener {
            override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
                playbackState?.state?.takeIf { it != states.lastOrNull() }?.let { states += it }
            }

            override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                this@MediaService2Test.metadata = metadata
            }
        })
        connection.connect()
        waitUntil { connection.mediaController != null }
    }

    /**
     * Builds the "Radio:<id>" media id the service expects, so play(4) sends "Radio:4".
     */
    private fun play(radioId: Int) = play("Radio:$radioId")

    private fun play(mediaId: String) = controls.playFromMediaId(mediaId, Bundle().apply { putString(MediaService2.EXTRA_KEY_STATISTICS, "HOMETAB:Top") })

    private fun waitUntil(condition: () -> Boolean) {
        // Each round sleeps 5 ms of real time and advances the main looper by 50 ms. The loop
        // fails with the recorded states and current title once 20 seconds of wall time have
        // passed.
        val deadline = System.currentTimeMillis() + 20000
        while (!condition()) {
            assertTrue("timed out; states $states, playing $title", System.currentTimeMillis() < deadline)
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    @Test
    fun aStationConnectsThenPlaysAndTheSessionNamesIt() {
        play(1)
        waitUntil { states.lastOrNull() == STATE_PLAYING }

        // Only the last two entries are checked, so any earlier states recorded before the play do
        // not matter.
        assertEquals(listOf(STATE_CONNECTING, STATE_PLAYING), states.takeLast(2))
        assertEquals("Sunset Pop FM", title)
    }

    /** Presses an action of the playback notification, as the notification shade does. */
    private fun pressNotificationAction(title: String) =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .flatMap { it.actions?.toList() ?: emptyList() }.first { it.title == title }.actionIntent.send()

    @Test
    fun pauseThenPlayResumesTheStationFromTheControlsAndTheNotification() {
        play(4)
        waitUntil { states.lastOrNull() == STATE_PLAYING }
        AppRunner.idle(500) // the player's own start reports reach the session a little later
        controls.pause()
        waitUntil { states.lastOrNull() == STATE_PAUSED }
        controls.play()
        waitUntil { states.lastOrNull() == STATE_PLAYING }

        AppRunner.idle(500)
        pressNotificationAction("Pause")
        waitUntil { states.lastOrNull() == STATE_PAUSED }
        pressNotificationAction("Play")
        waitUntil { states.lastOrNull() == STATE_PLAYING }
        assertEquals("Hudson Jazz", title)
    }

    @Test
    fun nextAndPreviousFollowTheListThePlayWasStartedFrom() {
        // a car screen (a second media browser) opens the top stations, and the station is played from them
        val browser = MediaBrowserCompat(app, ComponentName(app, MediaService2::class.java), MediaBrowserCompat.ConnectionCallback(), null)
        var top: List<MediaBrowserCompat.MediaItem>? = null
        browser.connect()
        waitUntil { browser.isConnected }
        browser.subscribe("NAV_STATION_TOPS", object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                top = children
            }
        })
        waitUntil { top != null }

        val names = top!!.map { it.description.title.toString() }
        // Starting at index 1 lets the test step forward to 2 and then back through 1 to 0.
        play(top!![1].mediaId!!)
        waitUntil { title == names[1] && states.lastOrNull() == STATE_PLAYING }
        controls.skipToNext()
        waitUntil { title == names[2] && states.lastOrNull() == STATE_PLAYING }
        controls.skipToPrevious()
        waitUntil { title == names[1] && states.lastOrNull() == STATE_PLAYING }
        controls.skipToPrevious()
        waitUntil { title == names[0] && states.lastOrNull() == STATE_PLAYING }
    }

    @Test
    fun aStationWhoseStreamsAllFailEndsInErrorAfterTryingEach() {
        // Both of station 9's streams fail, so the service tries each in turn before it reports
        // STATE_ERROR, and the request log shows both attempts.
        play(9)
        waitUntil { states.lastOrNull() == STATE_ERROR }

        val requested = AppRunner.server().requests()
        assertTrue(requested.any { it.endsWith("/streams/gone-9-1.wav") })
        assertTrue(requested.any { it.endsWith("/streams/gone-9-2.wav") })
        assertEquals("Silent Signal", title)
    }

    @Test
    fun anUnavailableStationPlaysTheWarningThenARelatedStation() {
        // Station 10 first reports an error while still named, then moves on to one of three
        // related stations, which the test accepts in any order.
        play(10)
        waitUntil { states.lastOrNull() == STATE_ERROR }
        assertEquals("Old Station", title)

        waitUntil { states.lastOrNull() == STATE_PLAYING }
        assertTrue(title in listOf("Sunset Pop FM", "Valley Hits", "Downtown Beats"))
    }

    @Test
    fun serverMetadataReachesTheSessionMetadata() {
        // the metadata server answers registered devices only
        Preferences.setDeviceToken("device-token")
        play(3)
        // Waiting on the artist, not the title, because the title is already set before the
        // server's metadata arrives.
        waitUntil { metadata?.getString(MediaMetadataCompat.METADATA_KEY_ARTIST) != null }

        // The request must go to the metadata API and name station 3 in radio_ids.
        assertTrue(AppRunner.server().requests().any { it.contains("/metadata-api/") && it.contains("radio_ids=3") })
        assertEquals("Empire News Band", metadata!!.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
        assertEquals("Empire News Theme", metadata!!.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        assertEquals("Empire News", title)
    }
}
