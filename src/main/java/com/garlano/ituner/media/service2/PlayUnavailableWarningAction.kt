/*
 * A callable action that plays a suggested radio only while the failed radio is still the
 * presenter's current playable; if the user has moved on, it only logs a warning.
 */
package com.garlano.ituner.media.service2

import android.util.Log
import com.garlano.mytuner.dataprovider.db.objects.Radio

internal class PlayUnavailableWarningAction(
    private val presenter: MediaService2Presenter,
    private val failedRadio: Radio
) : () -> Unit {

    override fun invoke() {
        if (presenter.currentPlayable == failedRadio) {
            presenter.playSuggestedRadio(failedRadio)
        } else {
            Log.w(TAG,
                "User already selected another playable, ignoring suggested radio")
        }
    }
}
