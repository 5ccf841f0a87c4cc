/*
 * Drives playback on the device of the current Cast session. setDataSource and seekTo both go
 * through load, which registers ClientCallback on the session's RemoteMediaClient and sends a load
 * request. The preparing and seeking flags then let ClientCallback turn the next playing-or-paused
 * status into onPrepared or onSeekComplete, and later changes into onPlayPauseChanged. Position,
 * duration and play state are read live from the current session, not from the registered client.
 * reset unregisters the callback and stops the remote, and release also drops the listener.
 */
package com.garlano.coreprovider.cast

import android.content.Context
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import io.reactivex.Observable

/**
 * Plays on the Cast device of the current Cast session through its [RemoteMediaClient]. With no
 * device connected it plays nothing and [observeConnectionStatus] reports NOT_CONNECTED. Seeks are
 * made by loading the source again at the new position.
 */
class GoogleCastMediaPlayer(context: Context) {

    enum class ConnectionStatus { CONNECTING, DISCONNECTING, CONNECTED, NOT_CONNECTED }

    class DataSourceInfo(val url: String?, val title: String?, val subtitle: String?, val imageUrl: String?)

    interface MediaPlayerListener {
        fun onPlayPauseChanged()
        fun onError(errorType: Int, errorCode: Int)
        fun onBufferingUpdate(percent: Int)
        fun onCompletion()
        fun onPrepared()
        fun onSeekComplete()
    }

    companion object {
        /** onError type when there is no connected device to play on. */
        const val ERROR_NOT_CONNECTED = 1
    }

    private val sessionManager = CastContext.getSharedInstance(context).sessionManager
    private val clientCallback = ClientCallback()
    /**
     * The client that clientCallback is registered on. After a session change it can differ from
     * remoteMediaClient until the next load swaps it.
     */
    private var client: RemoteMediaClient? = null
    private var listener: MediaPlayerListener? = null
    private var dataSource: DataSourceInfo? = null
    /**
     * Set by setDataSource and cleared by the first PLAYING or PAUSED status, or by a load with no
     * session. seeking works the same way for seekTo.
     */
    private var preparing = false
    private var seeking = false
    /**
     * Play state at the last playing or paused status, compared with the next one to spot
     * play/pause changes.
     */
    private var wasPlaying = false

    /**
     * Looked up on every access, so it follows whichever session is current and is null when there
     * is none.
     */
    private val remoteMediaClient: RemoteMediaClient?
        get() = sessionManager.currentCastSession?.remoteMediaClient

    /**
     * 0 when there is no session; otherwise the remote's estimate, in milliseconds.
     */
    val currentPosition: Long get() = remoteMediaClient?.approximateStreamPosition ?: 0L

    val duration: Long get() = remoteMediaClient?.streamDuration ?: 0L

    val isPlaying: Boolean get() = remoteMediaClient?.isPlaying ?: false

    /** The status now, then each change of the Cast session. */
    fun observeConnectionStatus(): Observable<ConnectionStatus> = Observable.create { emitter ->
        val sessionListener = object : SessionManagerListener<CastSession> {
            override fun onSessionStarting(session: CastSession) = emitter.onNext(ConnectionStatus.CONNECTING)
            override fun onSessionStarted(session: CastSession, sessionId: String) = emitter.onNext(ConnectionStatus.CONNECTED)
            override fun onSessionStartFailed(session: CastSession, error: Int) = emitter.onNext(ConnectionStatus.NOT_CONNECTED)
            override fun onSessionEnding(session: CastSession) = emitter.onNext(ConnectionStatus.DISCONNECTING)
            override fun onSessionEnded(session: CastSession, error: Int) = emitter.onNext(ConnectionStatus.NOT_CONNECTED)
            override fun onSessionResuming(session: CastSession, sessionId: String) = emitter.onNext(ConnectionStatus.CONNECTING)
            override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) = emitter.onNext(ConnectionStatus.CONNECTED)
            override fun onSessionResumeFailed(session: CastSession, error: Int) = emitter.onNext(ConnectionStatus.NOT_CONNECTED)
            // A suspended session emits nothing, so the last status stands.
            override fun onSessionSuspended(session: CastSession, reason: Int) = Unit
        }
        // Set before the listener is added, so disposing the subscription always removes it.
        emitter.setCancellable { sessionManager.removeSessionManagerListener(sessionListener, CastSession::class.java) }
        sessionManager.addSessionManagerListener(sessionListener, CastSession::class.java)
        // The first value is the current state, so a subscriber need not wait for a change. A
        // session that exists but isn't connected counts as NOT_CONNECTED.
        val connected = sessionManager.currentCastSession?.isConnected == true
        emitter.onNext(if (connected) ConnectionStatus.CONNECTED else ConnectionStatus.NOT_CONNECTED)
    }

    fun setMediaListener(listener: MediaPlayerListener?) {
        this.listener = listener
    }

    /** Loads the source on the device; onPrepared follows once the device plays or holds it. */
    fun setDataSource(dataSource: DataSourceInfo, shouldAutoPlay: Boolean, startPosition: Long) {
        this.dataSource = dataSource
        // Set before load so the device's first playing or paused status reports onPrepared. load
        // clears it again if there is no session.
        preparing = true
        load(dataSource, shouldAutoPlay, startPosition)
    }

    fun start() {
        remoteMediaClient?.play()
    }

    fun pause() {
        remoteMediaClient?.pause()
    }

    fun seekTo(position: Long) {
        // With no source loaded there is nothing to reload, so the seek is dropped without any
        // callback.
        val source = dataSource ?: return
        seeking = true
        // Reloads at the new position and autoplays only if the remote is playing now. For
        // example, a paused track sought to 30000 loads paused at 30000.
        load(source, isPlaying, position)
    }

    fun seekToDefaultPosition() = seekTo(-1L)

    fun reset() {
        dataSource = null
        preparing = false
        seeking = false
        // client is null if nothing was loaded yet, so reset then only clears the fields.
        client?.run {
            unregisterCallback(clientCallback)
            stop()
        }
        client = null
    }

    fun release() {
        reset()
        listener = null
    }

    private fun load(source: DataSourceInfo, autoPlay: Boolean, startPosition: Long) {
        val remote = remoteMediaClient
        // With no session both flags are cleared, so no later status can fire a stale onPrepared
        // or onSeekComplete. The listener gets onError(ERROR_NOT_CONNECTED, 0).
        if (remote == null) {
            preparing = false
            seeking = false
            listener?.onError(ERROR_NOT_CONNECTED, 0)
            return
        }
        // A reference check: the callback moves to a new client after a session change and is
        // registered only once per client.
        if (remote !== client) {
            client?.unregisterCallback(clientCallback)
            remote.registerCallback(clientCallback)
            client = remote
        }
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK).apply {
            putString(MediaMetadata.KEY_TITLE, source.title)
            putString(MediaMetadata.KEY_SUBTITLE, source.subtitle)
        }
        val mediaInfo = MediaInfo.Builder(source.url).setMetadata(metadata).build()
        remote.load(MediaLoadRequestData.Builder().setMediaInfo(mediaInfo).setAutoplay(autoPlay).setCurrentTime(startPosition).build())
    }

    private inner class ClientCallback : RemoteMediaClient.Callback() {
        override fun onStatusUpdated() {
            // client is null after reset, so a late update is ignored.
            val remote = client ?: return
            val state = remote.playerState
            // Buffering, idle and unknown states are skipped, so prepare and seek complete only
            // once the device is playing or paused.
            if (state != MediaStatus.PLAYER_STATE_PLAYING && state != MediaStatus.PLAYER_STATE_PAUSED) return
            val playing = remote.isPlaying
            // At most one callback per update. If both flags are set, onPrepared fires now and
            // onSeekComplete fires on the next playing or paused status.
            when {
                preparing -> {
                    preparing = false
                    listener?.onPrepared()
                }
                seeking -> {
                    seeking = false
                    listener?.onSeekComplete()
                }
                // For example, wasPlaying true and now paused gives onPlayPauseChanged.
                playing != wasPlaying -> listener?.onPlayPauseChanged()
            }
            // Updated on prepare and seek statuses too, so their play state isn't reported again
            // as a change.
            wasPlaying = playing
        }
    }
}
