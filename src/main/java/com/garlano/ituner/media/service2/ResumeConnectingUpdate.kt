/*
 * Shows a CONNECTING state while a resume is under way, with position and duration at zero, null
 * metadata and ErrorState.NONE; the queue flags and the playable come from the presenter.
 */
package com.garlano.ituner.media.service2

import com.garlano.ituner.media.service2.state.ErrorState
import com.garlano.ituner.media.service2.state.PlayerState

internal class ResumeConnectingUpdate(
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
