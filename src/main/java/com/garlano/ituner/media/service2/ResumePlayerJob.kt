/*
 * Resumes the presenter's native player, then runs ResumeSuccessJob on BACKGROUND_DISPATCHER.
 */
package com.garlano.ituner.media.service2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ResumePlayerJob(
    private val isLiveFeed: Boolean,
    private val presenter: MediaService2Presenter,
    private val isFavorite: Boolean,
) {
    fun run(scope: CoroutineScope) {
        // Only a live feed on the local player is moved to its default position, with a CONNECTING
        // view posted first; other content resumes where it paused.
        if (isLiveFeed && presenter.nativePlayer.isUsingLocalPlayer) {
            scope.launch(VIEW_DISPATCHER) {
                ResumeConnectingUpdate(presenter, isFavorite).run()
            }
            presenter.nativePlayer.seekToDefaultPosition()
        }
        presenter.nativePlayer.play()

        scope.launch(BACKGROUND_DISPATCHER) {
            ResumeSuccessJob(isLiveFeed, presenter).run()
        }
    }
}
