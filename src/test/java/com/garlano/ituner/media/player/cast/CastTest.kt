/*
 * Starts the app, binds MediaService2 as a media browser would and takes its player out of the
 * private presenter field by reflection. A MyMediaBrowserConnection then plays Radio:1, and setup
 * waits until the session reports playing and the local player is actually playing. Tests connect
 * a device through the Cast session manager and follow the player as it switches between local and
 * remote playback. After each test letTheDeviceGo disconnects any device, so no session carries
 * over to the next test.
 */
package com.garlano.ituner.media.player.cast

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import androidx.media.MediaBrowserServiceCompat
import com.garlano.coreprovider.cast.GoogleCastVolumeHelper
import com.garlano.ituner.media.player.LocalRemotePlayerImpl
import com.garlano.ituner.media.service2.MediaService2
import com.garlano.ituner.media.service2.MediaService2Presenter
import com.garlano.ituner.media.service2.connection.MyMediaBrowserConnection
import com.google.android.gms.cast.framework.CastContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.AppRunner
import stubserver.AppRunner.waitFor

/** Playback handed to a Cast device (the stand-in's) and back, and the volume keys while casting. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppRunner.LinkedMediaController::class])
class CastTest {

    private lateinit var app: Application
    private lateinit var connection: MyMediaBrowserConnection
    private lateinit var player: LocalRemotePlayerImpl
    /**
     * Getters re-read the session manager and the controller's state on every access, so each
     * waitFor sees current values.
     */
    private val sessions get() = CastContext.getSharedInstance(app).sessionManager
    private val state get() = connection.mediaController?.playbackState?.state

    @Before
    fun playAStation() {
        app = AppRunner.startApp()
        val service = AppRunner.serviceForBinding(MediaService2::class.java, Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        val presenter = MediaService2::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(service)
        // The player is needed as LocalRemotePlayerImpl to read isUsingLocalPlayer and its local
        // player.
        player = (presenter as MediaService2Presenter).nativePlayer as LocalRemotePlayerImpl
        connection = MyMediaBrowserConnection(app, MediaService2::class.java).apply { connect() }
        // Setup cannot send transport controls until the connection has a media controller.
        waitFor { connection.mediaController != null }
        // The statistics extra has the same form the screens send when a station is started from
        // the home tab.
        connection.mediaController!!.transportControls.playFromMediaId("Radio:1", Bundle().apply { putString(MediaService2.EXTRA_KEY_STATISTICS, "HOMETAB:Top") })
        waitFor { state == PlaybackStateCompat.STATE_PLAYING && player.localPlayer.isPlaying }
    }

    @After
    fun letTheDeviceGo() {
        sessions.disconnectDevice()
        AppRunner.idle(0)
    }

    @Test
    fun playbackMovesToTheCastDeviceAndBack() {
        sessions.connectDevice("Living room")
        waitFor { sessions.currentCastSession?.remoteMediaClient?.isPlaying == true }
        // Once the remote client is playing, its first recorded request must be the load of
        // station 1's stream.
        val remote = sessions.currentCastSession!!.remoteMediaClient!!
        assertTrue(remote.recordedRequests.first().startsWith("load http://localhost:8931/streams/1"))
        // While casting, the local player must be both inactive and silent.
        assertFalse(player.isUsingLocalPlayer)
        assertFalse(player.localPlayer.isPlaying)
        // once the hand-over (idle) is told, the session tells of the device's playing, with its notification
        AppRunner.idle(500)
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state)
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isNotEmpty())

        // On disconnect, playback must return to the local player and resume, and the session must
        // report playing again.
        sessions.disconnectDevice()
        waitFor { player.isUsingLocalPlayer && player.localPlayer.isPlaying }
        AppRunner.idle(500)
        waitFor { state == PlaybackStateCompat.STATE_PLAYING }
    }

    @Test
    fun fromApi23TheVolumeKeysAreLeftToTheCastFramework() {
        sessions.connectDevice("Living room")
        waitFor { sessions.currentCastSession?.isConnected == true }
        // Returning false means the key event was not consumed, and the session volume staying at
        // 0.5 confirms the app did not change it.
        assertFalse(GoogleCastVolumeHelper.processVolumeEvents(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertEquals(0.5, sessions.currentCastSession!!.volume, 0.0)
    }
}
