/*
 * The presenter and its helper classes send each change as one full snapshot in a single
 * updateView call: state, position, duration, queue neighbours, playable, favourite flag, metadata
 * and error.
 */
package com.garlano.ituner.media.service2

import com.garlano.ituner.media.service2.session.MusicMetadata
import com.garlano.ituner.media.service2.state.ErrorState
import com.garlano.ituner.media.service2.state.PlayerState
import com.garlano.mytuner.dataprovider.db.objects.Playable

interface MediaService2View {
    fun updateView(
        state: PlayerState,
        position: Long,
        hasPrevious: Boolean,
        hasNext: Boolean,
        playable: Playable?,
        isCurrentPlayableFavorite: Boolean,
        duration: Long,
        metadata: MusicMetadata?,
        errorState: ErrorState
    )

    /**
     * Show app rate dialog.
     */
    fun showAppRater()
}
