/*
 * Reports a successful resume to the presenter, but only for content that is not a live feed.
 */
package com.garlano.ituner.media.service2

class ResumeSuccessJob(
    private val isLiveFeed: Boolean,
    private val presenter: MediaService2Presenter,
) {

    fun run() {
        if (!isLiveFeed) {
            presenter.onPlaySuccess()
        }
    }
}
