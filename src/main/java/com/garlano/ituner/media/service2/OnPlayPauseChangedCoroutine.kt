/*
 * Pushes a view update for a play or pause change of the current playable, passing through the
 * caller's position, duration and favorite flag.
 */
package com.garlano.ituner.media.service2

import com.garlano.ituner.media.service2.state.ErrorState
import com.garlano.ituner.media.service2.state.PlayerState

suspend fun onPlayPauseChanged(
        isPlaying: Boolean,
        presenter: MediaService2Presenter,
        currentPos: Long,
        isCurrentPlayableFavorite: Boolean,
        duration: Long
) {
    // Only PLAYING or PAUSED can arise here, and any earlier error is cleared by passing
    // ErrorState.NONE.
    val playerState = if (isPlaying) PlayerState.PLAYING else PlayerState.PAUSED

    presenter.view.updateView(playerState,
            position = currentPos,
            hasPrevious = presenter.queueManager.hasPrevious,
            hasNext = presenter.queueManager.hasNext,
            playable = presenter.currentPlayable,
            isCurrentPlayableFavorite = isCurrentPlayableFavorite,
            duration = duration,
            metadata = null,
            errorState = ErrorState.NONE)
}
