/*
 * Updates the view once playback is prepared, picking PLAYING or PAUSED from isPlaying, and shows
 * the app rater only when playing.
 */
package com.garlano.ituner.media.service2

import com.garlano.ituner.media.service2.state.ErrorState
import com.garlano.ituner.media.service2.state.PlayerState

internal fun preparedViewUpdate(presenter: MediaService2Presenter, isPlaying: Boolean, currentPosition: Long, isFavorite: Boolean, duration: Long) {
    // For example, isPlaying=false gives PAUSED and never IDLE.
    val playerState = if(isPlaying) PlayerState.PLAYING else PlayerState.PAUSED
    presenter.view.updateView(
        playerState,
        currentPosition,
        presenter.queueManager.hasPrevious,
        presenter.queueManager.hasNext,
        presenter.currentPlayable,
        isFavorite,
        duration,
        null
        , ErrorState.NONE
    )

    if(isPlaying){
        presenter.view.showAppRater()
    }
}
