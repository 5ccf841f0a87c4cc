/*
 * Reports a player error with its tag and codes, then tries the next stream.
 */
package com.garlano.ituner.media.service2

suspend fun onError(presenter: MediaService2Presenter, playerTag: String, errorType: Int, errorCode: Int) {
    presenter.streamQualityReporter.reportPlayerError(playerTag, errorType, errorCode)
    presenter.tryNextStream()
}
