/*
 * Closes out a playing session before the playable changes: it reports success, sends the last
 * metadata, then stops metadata events.
 */
package com.garlano.ituner.media.service2

internal fun currentPlayableWillChangeReport(presenter: MediaService2Presenter, playerWasPlaying: Boolean) {
    if(playerWasPlaying){
        presenter.streamQualityReporter.reportPlayableEndWithSuccess()
        presenter.sendAppSongEvent(presenter.lastReceivedMetadata, true)
        presenter.unsubscribeMetadataEvents()
    }
}
