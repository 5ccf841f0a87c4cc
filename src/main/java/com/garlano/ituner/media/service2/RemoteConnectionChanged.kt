/*
 * Handles a change in the remote connection. On connect it stops metadata events. When a playable
 * is loaded and playback should continue, it reads position and duration on the native-player
 * dispatcher, then posts an IDLE view update on the view dispatcher.
 */
package com.garlano.ituner.media.service2

import com.garlano.ituner.media.service2.state.ErrorState
import com.garlano.ituner.media.service2.state.PlayerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.remoteConnectionChanged(presenter: MediaService2Presenter, isConnected : Boolean, continuePlaying: Boolean) {
    val hasPlayingPlayable = presenter.currentPlayable != null
    // The favourite flag is computed once, before any launch, and reused in the later view update.
    val isFavorite = presenter.isFavorite(presenter.currentPlayable)
    if (isConnected) {
        presenter.unsubscribeMetadataEvents()
    }

    if (hasPlayingPlayable && continuePlaying) {
        launch(NATIVE_PLAYER_DISPATCHER) {
            val currentPosition = presenter.nativePlayer.currentPosition
            val duration = presenter.nativePlayer.duration
            launch(VIEW_DISPATCHER) {
            presenter.view.updateView(
                PlayerState.IDLE,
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
        }
    }
}
