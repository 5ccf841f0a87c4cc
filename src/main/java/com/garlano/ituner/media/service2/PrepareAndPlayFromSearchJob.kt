package com.garlano.ituner.media.service2

import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId

internal class PrepareAndPlayFromSearchJob(
    private val query: String,
    private val presenter: MediaService2Presenter
) {
    fun run() {
        val matchingStation =
            if (query.isBlank()) {
                // A blank query picks a random top station, or none when the repository returns an
                // empty list.
                presenter.appContentRepository
                    .getTopStations(100)
                    .randomOrNull()
            } else {
                presenter.appContentRepository.searchLocalStation(query)
            }

        matchingStation?.run {
            // Assumes every station's mediaID parses; a malformed one throws here.
            val mediaId = MediaServiceMediaId.fromMediaId(this.mediaID)!!
            presenter.prepareAndPlay(mediaId, null, null)
        }
    }
}
