/*
 * Pauses the presenter's native player, then posts a view update on VIEW_DISPATCHER that carries
 * the given playable and favorite flag.
 */
package com.garlano.ituner.media.service2

import com.garlano.mytuner.dataprovider.db.objects.Playable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PauseJob(
    private val presenter: MediaService2Presenter,
    private val playable: Playable?,
    private val isFavorite: Boolean
) {
    fun run(scope: CoroutineScope) {
        // Position and duration are read before pause() so the view shows where playback stopped.
        val progress = presenter.nativePlayer.currentPosition

        val duration = presenter.nativePlayer.duration

        presenter.nativePlayer.pause()

        scope.launch(VIEW_DISPATCHER) {
            pauseViewUpdate(presenter, progress, playable, isFavorite, duration)
        }
    }
}
