/*
 * Callback contract for player state changes, errors with their source tag, buffering and seeks.
 */
package com.garlano.ituner.media.player.listeners

/**
 * Receives player state events
 */
interface PlayerStateListener {

    fun onPlayPauseChanged(isPlaying: Boolean)

    fun onError(playerTag: String, errorType: Int, errorCode: Int)

    fun onPrepared()

    fun onCompletion()

    fun onBufferingUpdate(percent: Int)

    fun onSeekComplete()

}
