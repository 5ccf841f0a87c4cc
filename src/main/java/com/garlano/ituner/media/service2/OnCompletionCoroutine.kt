/*
 * Handles the end of playback. With no current playable, it sends an idle view update with
 * position and duration zeroed. Otherwise it reports a successful end, then either retries the
 * stream for a radio or moves to the next queue item for a podcast episode.
 */
package com.garlano.ituner.media.service2

import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId
import com.garlano.ituner.media.service2.state.ErrorState
import com.garlano.ituner.media.service2.state.PlayerState
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode
import com.garlano.mytuner.dataprovider.db.objects.Radio
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun CoroutineScope.onCompletion(presenter: MediaService2Presenter) {
    if (presenter.currentPlayable == null) {
        // Launched on the view dispatcher and not awaited, so the return below follows at once.
        launch(VIEW_DISPATCHER) {
            presenter.view.updateView(
                    state = PlayerState.IDLE,
                    position = 0,
                    hasPrevious = presenter.queueManager.hasPrevious,
                    hasNext = presenter.queueManager.hasNext,
                    playable = presenter.currentPlayable,
                    isCurrentPlayableFavorite = false,
                    duration = 0,
                    metadata = null,
                    errorState = ErrorState.NONE)
        }
        return
    }

    presenter.streamQualityReporter.reportPlayableEndWithSuccess()

    when (presenter.currentPlayable) {
        is Radio -> {
            presenter.tryNextStream()
        }
        is PodcastEpisode -> {
            // A null next id means the queue is exhausted, so playback is finished instead.
            val next: MediaServiceMediaId? = presenter.queueManager.skipToNext()
            if (next != null) presenter.prepareAndPlay(next, null, null)
            else presenter.onPlaybackFinished()
        }
        else -> return
    }
}
