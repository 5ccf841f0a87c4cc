/*
 * Picks a replacement for a radio that failed by loading radios related to it from the database,
 * with a limit of 5, and playing one of them through the presenter.
 */
package com.garlano.ituner.media.service2

import com.garlano.ituner.MyApplication
import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId
import com.garlano.mytuner.dataprovider.db.objects.Radio

internal class PlaySuggestedRadioJob(
    private val failedRadio: Radio,
    private val presenter: MediaService2Presenter
) {
    fun run() {
        val related: MutableList<Radio> = ArrayList(
            Radio.getRelated(
                MyApplication.getInstance().daoSession,
                failedRadio.id,
                failedRadio.country,
                5
            )
        )

        // Radios marked unavailable are dropped; if none remain, randomOrNull gives null and
        // nothing is played.
        val suggested = related.filter { it.isStatusUnavailable.not() }
                .randomOrNull()

        suggested?.let {
            // The suggestion is played by its object id with no extra arguments.
            val mediaId = MediaServiceMediaId.RadioId(suggested.objectId)
            presenter.prepareAndPlay(mediaId, null, null)
        }
    }
}
