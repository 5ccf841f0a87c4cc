/*
 * Keeps the recents list's highlight in step with the player by storing the playing flag and
 * current playable on the fragment, then marking the matching item in the adapter.
 */
package com.tordato.countryradios.screens.favoritesrecents

import androidx.lifecycle.Observer
import com.tordato.countryradios.screens.common.UiPlayerState

class RecentsFragmentPlayerObserver(
    private val fragment: RecentsFragment
): Observer<UiPlayerState> {

    override fun onChanged(state: UiPlayerState) {
        // Stored on the fragment so the request observer can mark the item again after a reload.
        fragment.isPlaying = state.isPlaying
        fragment.currentPlayable = state.currentPlayable
        fragment.adapter.updateSelected(
            fragment.isPlaying,
            fragment.currentPlayable
        )
    }

}
