/*
 * Passes a play/pause change from the player side to the view.
 */
package com.garlano.ituner.media.service2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.playPauseChanged(presenter: MediaService2Presenter, isPlaying: Boolean, isFavorite : Boolean) {
    // These values are read before launch, so the view coroutine gets a snapshot taken on the
    // calling coroutine.
    val currentPosition = presenter.nativePlayer.currentPosition
    val duration = presenter.nativePlayer.duration
    launch(VIEW_DISPATCHER) {
        onPlayPauseChanged(isPlaying, presenter, currentPosition, isFavorite, duration)
    }
}
