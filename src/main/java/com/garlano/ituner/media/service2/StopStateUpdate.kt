/*
 * Sends the view a stopped snapshot with position and duration 0, no metadata and no error; the
 * favourite flag comes from the caller.
 */
package com.garlano.ituner.media.service2

import com.garlano.ituner.media.service2.state.ErrorState
import com.garlano.ituner.media.service2.state.PlayerState

class StopStateUpdate(private val presenter: MediaService2Presenter, private val isFavorite: Boolean) {

    operator fun invoke() {
        presenter.view.updateView(PlayerState.STOPPED, 0,
            presenter.queueManager.hasPrevious, presenter.queueManager.hasNext,
            presenter.currentPlayable, isFavorite, 0, null, ErrorState.NONE)
    }

}
