/*
 * Wraps a local media player and an optional remote player behind one LocalRemotePlayer, sending
 * every playback call to whichever one is current. A subscription to the remote player's
 * connection status changes which player is current. While a connection is changing it records the
 * play state and position. When the connection completes or drops, it reloads the current item on
 * the new player with that snapshot and then notifies the connection listener. Both players report
 * state through one shared inner listener. Metadata comes only from the local player, and the
 * audio session id it reports initializes the equalizer.
 */
package com.garlano.ituner.media.player

import android.content.Context
import android.util.Log

import com.garlano.ituner.cast.RemoteMediaPlayer
import com.garlano.ituner.media.player.cast.GoogleCastPlayerAdapter
import com.garlano.ituner.media.player.equalizer.AndroidEqualizer
import com.garlano.ituner.media.player.equalizer.BaseEqualizer
import com.garlano.ituner.media.player.listeners.MetadataListener
import com.garlano.ituner.media.player.listeners.PlayerStateListener
import com.garlano.ituner.media.player.listeners.RemoteConnectionListener
import com.garlano.mytunercustomplayer.AbstractMediaPlayer
import com.garlano.mytunercustomplayer.exoplayer.ExoPlayerAdapter

import io.reactivex.disposables.CompositeDisposable

private const val TAG = "LocalRemotePlayerImpl"

/** Start position meaning the stream's default position (the live edge, or the beginning). */
private const val POSITION_UNDEFINED = -1L

/**
 * A null remotePlayer means no connection subscription is made, and playback stays on localPlayer
 * unless switchPlayer is called with REMOTE.
 */
class LocalRemotePlayerImpl(
    val context: Context,
    val equalizer: BaseEqualizer?,
    val localPlayer: AbstractMediaPlayer,
    val remotePlayer: RemoteMediaPlayer?
) : LocalRemotePlayer {

    companion object {
        /**
         * Builds the default wiring: Android equalizer, ExoPlayer adapter for local playback and
         * Google Cast adapter for remote playback.
         */
        fun create(context: Context): LocalRemotePlayerImpl {
            return LocalRemotePlayerImpl(
                context = context,
                equalizer = AndroidEqualizer(),
                localPlayer = ExoPlayerAdapter(context, true),
                remotePlayer = GoogleCastPlayerAdapter(context)
            )
        }
    }

    /**
     * Set in init through updatePlaybackLocation before any use, and always kept in step with
     * playbackLocation.
     */
    private lateinit var currentPlayer: AbstractMediaPlayer
    private lateinit var playbackLocation: LocalRemotePlayer.PlaybackLocation
    private val internalListener = InternalPlayerListener()
    /**
     * The last item given to prepareDataSource, replayed by switchPlayer on the new player; while
     * null, a switch only resets.
     */
    private var currentItem: LocalRemotePlayer.ItemInfo? = null
    private var remoteConnectionListener: RemoteConnectionListener? = null
    private var metadataListener: MetadataListener? = null
    private var stateListener: PlayerStateListener? = null
    /**
     * Snapshot taken on CONNECTING or DISCONNECTING and consumed by switchPlayer; e.g. playing at
     * 30000 ms when casting starts makes the remote player prepare with true and 30000.
     */
    private var wasPlayingDuringConnectionChange = false
    private var currentPositionDuringConnectionChange = POSITION_UNDEFINED
    private val rxDisposable = CompositeDisposable()

    /**
     * The connection subscription starts last because its callbacks read currentPlayer and the
     * snapshot fields, which must already be set.
     */
    init {
        updatePlaybackLocation(LocalRemotePlayer.PlaybackLocation.LOCAL)

        localPlayer.setOnStateListener(internalListener)
        localPlayer.setOnMetadataListener(internalListener)

        remotePlayer?.setOnStateListener(internalListener)
        // The remote player gets no metadata listener, so ICY metadata reaches listeners only from
        // the local player.
        remotePlayer?.setOnMetadataListener(null)

        observeRemotePlayerConnection()
    }

    private fun observeRemotePlayerConnection() {
        val player = remotePlayer ?: return

        val disposable = player.observeConnectionStatus().subscribe({ status ->
            when (status) {
                RemoteMediaPlayer.ConnectionStatus.CONNECTING,
                RemoteMediaPlayer.ConnectionStatus.DISCONNECTING -> {
                    wasPlayingDuringConnectionChange = this.isPlaying
                    currentPositionDuringConnectionChange = this.currentPosition
                }
                RemoteMediaPlayer.ConnectionStatus.CONNECTED -> {
                    // The switch happens before the listener is told, so the listener already sees
                    // the remote player as current.
                    switchPlayer(LocalRemotePlayer.PlaybackLocation.REMOTE)

                    remoteConnectionListener?.onConnectionChanged(
                        connected = true,
                        wasPlayingDuringAction = wasPlayingDuringConnectionChange
                    )

                    // The snapshot is cleared so a later switch outside a connection change
                    // prepares not playing, at the default position.
                    wasPlayingDuringConnectionChange = false
                    currentPositionDuringConnectionChange = POSITION_UNDEFINED
                }
                RemoteMediaPlayer.ConnectionStatus.NOT_CONNECTED -> {
                    switchPlayer(LocalRemotePlayer.PlaybackLocation.LOCAL)

                    remoteConnectionListener?.onConnectionChanged(
                        connected = false,
                        wasPlayingDuringAction = wasPlayingDuringConnectionChange
                    )

                    wasPlayingDuringConnectionChange = false
                    currentPositionDuringConnectionChange = POSITION_UNDEFINED
                }
            }
        }, { e ->
            Log.e(TAG, "Error while observing remote player connection", e)
            switchPlayer(LocalRemotePlayer.PlaybackLocation.LOCAL)

            remoteConnectionListener?.onConnectionChanged(
                connected = false,
                wasPlayingDuringAction = wasPlayingDuringConnectionChange
            )

            wasPlayingDuringConnectionChange = false
            currentPositionDuringConnectionChange = POSITION_UNDEFINED
        })

        // Kept so release() can end the subscription.
        rxDisposable.add(disposable)
    }

    private fun sendMetadataOnSubscription() {
        // Metadata is pushed only while playing locally, matching where onMetadataUpdate callbacks
        // come from.
        if (!isUsingLocalPlayer) {
            Log.d(TAG, "Not using local player, abort subscription")
            return
        }

        @Suppress("KDocUnresolvedReference")
        /** @see InternalPlayerListener.onMetadataUpdate as a callback */
        if (localPlayer.icyMetadata != null) {
            metadataListener?.onMetadataUpdate(icyMetadata = localPlayer.icyMetadata)
        }
    }

    private fun updatePlaybackLocation(newLocation: LocalRemotePlayer.PlaybackLocation) {
        playbackLocation = newLocation
        // With REMOTE, remotePlayer must be non-null or the non-null assertion throws.
        currentPlayer = when (newLocation) {
            LocalRemotePlayer.PlaybackLocation.LOCAL -> localPlayer
            LocalRemotePlayer.PlaybackLocation.REMOTE -> remotePlayer!!
        }
    }

    override fun changeEqualizerPreset(preset: Short) {
        equalizer?.changePreset(preset)
    }

    /**
     * Position, duration and isPlaying are read from whichever player is current, so they change
     * with each switch.
     */
    override val currentPosition get() = currentPlayer.currentPosition

    override val duration get() = currentPlayer.duration

    override fun getMetadataListener() = metadataListener

    override fun getRemoteConnectionListener() = remoteConnectionListener

    override fun getStateListener() = stateListener

    override val isPlaying get() = currentPlayer.isPlaying

    override val isUsingLocalPlayer get() =
        playbackLocation == LocalRemotePlayer.PlaybackLocation.LOCAL

    override fun pause() = currentPlayer.pause()

    override fun play() = currentPlayer.start()

    /**
     * The item is stored for later switches. The equalizer is released here and initialized again
     * when the player reports an audio session id through onAudioSessionId.
     */
    override fun prepareDataSource(itemToPlay: LocalRemotePlayer.ItemInfo) {
        currentItem = itemToPlay
        equalizer?.release()

        currentPlayer.reset()
        currentPlayer.setDataSource(
            itemToPlay.streamToPlay,
            itemToPlay.title,
            itemToPlay.subtitle,
            itemToPlay.imageUrl
        )

        // Passes true in the slot where switchPlayer passes the saved playing flag, and the
        // stream's default start position.
        currentPlayer.prepareAsync(
            true,
            POSITION_UNDEFINED
        )
    }

    /**
     * Frees both players and the equalizer and disposes the connection subscription, so no further
     * automatic switches follow.
     */
    override fun release() {
        localPlayer.release()
        remotePlayer?.release()
        equalizer?.release()
        rxDisposable.clear()
    }

    override fun reset() = currentPlayer.reset()

    override fun seekTo(position: Long) = currentPlayer.seekTo(position)

    override fun seekToDefaultPosition() = currentPlayer.seekToDefaultPosition()

    override fun setMetadataListener(listener: MetadataListener?) {
        metadataListener = listener
        // A new listener immediately gets the local player's current metadata, if any, instead of
        // waiting for the next update.
        sendMetadataOnSubscription()
    }

    override fun removeMetadataListener() {
        metadataListener = null
    }

    override fun setRemoteConnectionListener(listener: RemoteConnectionListener?) {
        remoteConnectionListener = listener
    }

    override fun setStateListener(listener: PlayerStateListener?) {
        stateListener = listener
    }

    override fun stop() = currentPlayer.reset()

    /**
     * The old player is reset before the location changes, so it stops before the other one is
     * prepared.
     */
    override fun switchPlayer(newLocation: LocalRemotePlayer.PlaybackLocation) {
        currentPlayer.reset()
        updatePlaybackLocation(newLocation)

        currentItem?.let {
            currentPlayer.setDataSource(
                it.streamToPlay,
                it.title,
                it.subtitle,
                it.imageUrl
            )

            // Uses the connection-change snapshot, which holds false and POSITION_UNDEFINED when
            // called outside a connection change.
            currentPlayer.prepareAsync(
                wasPlayingDuringConnectionChange,
                currentPositionDuringConnectionChange
            )
        }
    }

    /**
     * One instance serves both players; as an inner class it reads the outer listener fields at
     * each callback, so replacing a listener needs no re-registration.
     */
    inner class InternalPlayerListener : AbstractMediaPlayer.OnMetadataListener,
        AbstractMediaPlayer.OnStateListener {

        override fun onAudioSessionId(audioSessionId: Int) {
            equalizer?.init(audioSessionId)
        }

        override fun onBufferingUpdate(percent: Int) {
            stateListener?.onBufferingUpdate(percent)
        }

        override fun onCompletion() {
            stateListener?.onCompletion()
        }

        override fun onError(playerTag: String, errorType: Int, errorCode: Int) {
            stateListener?.onError(playerTag, errorType, errorCode)
        }

        override fun onMetadataUpdate(icyMetadata: String?) {
            // Null metadata is dropped rather than forwarded.
            icyMetadata?.let { metadataListener?.onMetadataUpdate(it) }
        }

        override fun onPlayPauseChanged() {
            // Reports the current player's playing state, not the state of whichever player fired
            // the callback.
            stateListener?.onPlayPauseChanged(isPlaying)
        }

        override fun onPrepared() {
            stateListener?.onPrepared()
        }

        override fun onSeekComplete() {
            stateListener?.onSeekComplete()
        }
    }
}
