/*
 * Reports a finished seek to the view, passing through the caller's player state and favourite
 * flag.
 */
package com.garlano.ituner.media.service2

import com.garlano.ituner.media.service2.state.ErrorState
import com.garlano.ituner.media.service2.state.PlayerState

internal fun seekCompleteViewUpdate(presenter: MediaService2Presenter, state: PlayerState, currentPosition: Long, isFavorite: Boolean, duration: Long) {
    // Unlike the pause update, this reads the playable from presenter.currentPlayable at call
    // time.
    presenter.view.updateView(
        state,
        currentPosition,
        presenter.queueManager.hasPrevious,
        presenter.queueManager.hasNext,
        presenter.currentPlayable,
        isFavorite,
        duration,
        null
        , ErrorState.NONE
    )
}
