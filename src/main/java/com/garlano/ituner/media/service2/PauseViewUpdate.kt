/*
 * Sends the view a PAUSED snapshot, with previous and next availability read from the queue
 * manager.
 */
package com.garlano.ituner.media.service2

import com.garlano.ituner.media.service2.state.ErrorState
import com.garlano.ituner.media.service2.state.PlayerState
import com.garlano.mytuner.dataprovider.db.objects.Playable

internal fun pauseViewUpdate(presenter: MediaService2Presenter, currentPosition: Long, playable: Playable?, isFavorite: Boolean, duration: Long) {
    // The caller supplies the position, duration and playable; the argument before ErrorState.NONE
    // is always null here.
    presenter.view.updateView(
        PlayerState.PAUSED,
        currentPosition,
        presenter.queueManager.hasPrevious,
        presenter.queueManager.hasNext,
        playable,
        isFavorite,
        duration,
        null
        , ErrorState.NONE
    )
}
