/*
 * Pushes a PLAYING state to the presenter's view with the given position, duration, favorite flag
 * and metadata, which may be null; the error is always NONE and the queue flags come from the
 * presenter.
 */
package com.garlano.ituner.media.service2

import com.garlano.ituner.media.service2.session.MusicMetadata
import com.garlano.ituner.media.service2.state.ErrorState
import com.garlano.ituner.media.service2.state.PlayerState

internal class SendMetadataToViewUpdate(
    private val presenter: MediaService2Presenter,
    private val currentPosition: Long,
    private val isFavorite: Boolean,
    private val duration: Long,
    private val metadata: MusicMetadata?
) {
    fun run() {
        presenter.view.updateView(
            PlayerState.PLAYING, currentPosition,
            presenter.queueManager.hasPrevious,
            presenter.queueManager.hasNext,
            presenter.currentPlayable, isFavorite, duration, metadata, ErrorState.NONE
        )
    }
}
