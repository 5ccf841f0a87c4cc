package com.garlano.ituner.media.service2.state

import android.support.v4.media.session.PlaybackStateCompat

/** What the player is doing, as the service shows it to its clients. */
enum class PlayerState {
    /**
     * Every value needs a mapping in toAndroid below, or the build fails.
     */
    IDLE, PLAYING, STOPPED, PAUSED, ERROR, CONNECTING
}

/**
 * Maps PlayerState to the media-session playback state; the when is exhaustive, so a new
 * PlayerState value will not compile until it is mapped here.
 */
@PlaybackStateCompat.State
fun PlayerState.toAndroid() = when(this) {
    // IDLE becomes STATE_NONE rather than STOPPED, so idle and stopped stay distinct to session
    // clients.
    PlayerState.IDLE -> PlaybackStateCompat.STATE_NONE
    PlayerState.PLAYING ->  PlaybackStateCompat.STATE_PLAYING
    PlayerState.STOPPED -> PlaybackStateCompat.STATE_STOPPED
    PlayerState.PAUSED -> PlaybackStateCompat.STATE_PAUSED
    PlayerState.ERROR -> PlaybackStateCompat.STATE_ERROR
    // While a stream loads, CONNECTING is its own session state, separate from PLAYING and PAUSED.
    PlayerState.CONNECTING -> PlaybackStateCompat.STATE_CONNECTING
}
