/*
 * Callable wrapper that passes the chosen stream string to the presenter's playStream.
 */
package com.garlano.ituner.media.service2

class TryNextStreamAction(private val presenter: MediaService2Presenter, private val streamWithParams: String) {

    operator fun invoke() {
        presenter.playStream(streamWithParams)
    }
}
