/*
 * Pushes a CONNECTING state to the presenter's view with zero position and duration, no metadata
 * and no error; the previous and next flags and the playable come from the presenter.
 */
package com.garlano.ituner.media.service2

import com.garlano.ituner.media.service2.state.ErrorState
import com.garlano.ituner.media.service2.state.PlayerState

internal class PlayConnectingUpdate(
    private val presenter: MediaService2Presenter,
    private val isFavorite: Boolean
) {
    fun run() {
        presenter.view.updateView(
            PlayerState.CONNECTING, 0L,
            presenter.queueManager.hasPrevious,
            presenter.queueManager.hasNext,
            presenter.currentPlayable, isFavorite, 0L, null, ErrorState.NONE
        )
    }
}
