/*
 * Records a playback that has started after preparation, then reports the wrapper as prepared
 * whether playing or not.
 */
package com.garlano.ituner.media.service2

internal fun preparedPlaybackRecord(presenter: MediaService2Presenter, isPlaying: Boolean) {
    if(isPlaying) {
        // Throws NullPointerException if currentPlayable is null while playing.
        val playable = presenter.currentPlayable!!
        presenter.recentFavorites.createRecent(playable)
        presenter.appUsageTrackerModule.setLastHeardStation(playable)
        presenter.onPlaySuccess()
    }

    presenter.streamQualityReporter.reportWrapperPrepared()
}
