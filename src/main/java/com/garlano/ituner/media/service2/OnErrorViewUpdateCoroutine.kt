/*
 * Shows an error state for the given playable. The error is always set to network unreachable,
 * with position, duration and metadata cleared. The previous and next flags come from the queue
 * manager.
 */
package com.garlano.ituner.media.service2

import com.garlano.ituner.media.service2.state.ErrorState
import com.garlano.ituner.media.service2.state.PlayerState
import com.garlano.mytuner.dataprovider.db.objects.Playable

suspend fun onErrorViewUpdate(
        presenter: MediaService2Presenter,
        playable: Playable?,
        isFavorite: Boolean){
    presenter.view.updateView(PlayerState.ERROR,
            position = 0,
            hasPrevious = presenter.queueManager.hasPrevious,
            hasNext = presenter.queueManager.hasNext,
            playable = playable,
            isCurrentPlayableFavorite = isFavorite,
            duration = 0,
            metadata = null,
            errorState = ErrorState.NETWORK_UNREACHABLE)
}
