/*
 * Stops playback by resetting the presenter's native player.
 */
package com.garlano.ituner.media.service2

internal class StopJob(
    private val presenter: MediaService2Presenter
) {
    fun run() {
        presenter.nativePlayer.reset()
    }
}
