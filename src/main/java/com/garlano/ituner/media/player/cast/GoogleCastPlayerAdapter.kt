/*
 * Wraps a cast media player so callers can drive it through the RemoteMediaPlayer interface.
 * setDataSource only stores the stream path and its metadata. prepareAsync then bundles these into
 * a DataSourceInfo, attaches the listener and hands them to the cast player, so setDataSource has
 * to be called first. Playback queries and controls pass straight through to the cast player. Cast
 * events flow through the inner PlayerListener to whichever OnStateListener is set at that moment,
 * and metadata and ICY features are stubbed out.
 */
package com.garlano.ituner.media.player.cast

import android.content.Context

import com.garlano.coreprovider.cast.GoogleCastMediaPlayer
import com.garlano.ituner.cast.RemoteMediaPlayer
import com.garlano.mytunercustomplayer.AbstractMediaPlayer

import io.reactivex.Observable

/**
 * Passed as the player tag in onError so the state listener can tell which player raised the
 * error.
 */
private const val TAG = "GoogleCastPlayerAdapter"

/**
 * Adapts [GoogleCastMediaPlayer] to the [RemoteMediaPlayer] interface
 */
class GoogleCastPlayerAdapter(
        val context: Context
) : RemoteMediaPlayer {

    /**
     * One cast player per adapter, and every playback call delegates to it.
     */
    private val castMediaPlayer = GoogleCastMediaPlayer(context)

    /**
     * Because it is an inner class, it reads the onState field each time an event arrives, so a
     * listener replaced after prepareAsync still gets later events.
     */
    private val castMediaPlayerListener = PlayerListener()

    /**
     * Staged by setDataSource and read only when prepareAsync builds the DataSourceInfo; all four
     * stay null until setDataSource runs.
     */
    private var dataSource: String? = null
    private var metadataTitle: String? = null
    private var metadataSubtitle: String? = null
    private var metadataImageUrl: String? = null

    /**
     * While this is null, cast events are dropped, because each PlayerListener callback uses a
     * safe call.
     */
    private var onState: AbstractMediaPlayer.OnStateListener? = null

    override fun getCurrentPosition(): Long {
        return castMediaPlayer.currentPosition
    }

    override fun getDuration(): Long {
        return castMediaPlayer.duration
    }

    override fun isPlaying(): Boolean {
        return castMediaPlayer.isPlaying
    }

    /**
     * Maps each cast status to the same-named RemoteMediaPlayer status, one to one; for example,
     * CONNECTED emits CONNECTED.
     */
    override fun observeConnectionStatus(): Observable<RemoteMediaPlayer.ConnectionStatus> {
        return castMediaPlayer.observeConnectionStatus().map {
            when (it) {
                GoogleCastMediaPlayer.ConnectionStatus.CONNECTING -> RemoteMediaPlayer.ConnectionStatus.CONNECTING
                GoogleCastMediaPlayer.ConnectionStatus.DISCONNECTING -> RemoteMediaPlayer.ConnectionStatus.DISCONNECTING
                GoogleCastMediaPlayer.ConnectionStatus.CONNECTED -> RemoteMediaPlayer.ConnectionStatus.CONNECTED
                GoogleCastMediaPlayer.ConnectionStatus.NOT_CONNECTED -> RemoteMediaPlayer.ConnectionStatus.NOT_CONNECTED
            }
        }
    }

    override fun pause() {
        castMediaPlayer.pause()
    }

    /**
     * Builds the source from whatever setDataSource last stored, so calling this first sends null
     * fields. The listener is attached before the source is set so that callbacks raised by
     * loading find it in place.
     */
    override fun prepareAsync(shouldAutoPlay: Boolean, startPosition: Long) {
        val dataSourceInfo = GoogleCastMediaPlayer.DataSourceInfo(dataSource, metadataTitle, metadataSubtitle, metadataImageUrl)

        castMediaPlayer.setMediaListener(castMediaPlayerListener)
        castMediaPlayer.setDataSource(dataSourceInfo, shouldAutoPlay, startPosition)
    }

    override fun release() {
        castMediaPlayer.release()
    }

    override fun reset() {
        castMediaPlayer.reset()
    }

    override fun seekTo(millis: Long) {
        castMediaPlayer.seekTo(millis)
    }

    override fun seekToDefaultPosition() {
        castMediaPlayer.seekToDefaultPosition()
    }

    override fun setOnMetadataListener(listener: AbstractMediaPlayer.OnMetadataListener?) {
        // Not used in the cast version
    }

    /**
     * Only stores the values; nothing reaches the cast player until prepareAsync.
     */
    override fun setDataSource(path: String, title: String?, subtitle: String?, imageUrl: String?) {
        dataSource = path
        metadataTitle = title
        metadataSubtitle = subtitle
        metadataImageUrl = imageUrl
    }

    override fun setOnStateListener(listener: AbstractMediaPlayer.OnStateListener?) {
        this.onState = listener
    }

    override fun start() {
        castMediaPlayer.start()
    }

    /**
     * Returns an empty string rather than null because the return type is non-null.
     */
    override fun getIcyMetadata(): String {
        // Not used in the cast version
        return ""
    }

    /**
     * Forwards each cast callback unchanged to the current onState, adding TAG only to errors.
     */
    inner class PlayerListener : GoogleCastMediaPlayer.MediaPlayerListener {
        override fun onPlayPauseChanged() {
            onState?.onPlayPauseChanged()
        }

        override fun onError(errorType: Int, errorCode: Int) {
            onState?.onError(TAG, errorType, errorCode)
        }

        override fun onBufferingUpdate(percent: Int) {
            onState?.onBufferingUpdate(percent)
        }

        override fun onCompletion() {
            onState?.onCompletion()
        }

        override fun onPrepared() {
            onState?.onPrepared()
        }

        override fun onSeekComplete() {
            onState?.onSeekComplete()
        }

    }
}
