/*
 * Keeps the favorites list's highlight in step with the player by storing the playing flag and
 * current playable on the fragment, then marking the matching item in the adapter.
 */
package com.tordato.countryradios.screens.favoritesrecents

import androidx.lifecycle.Observer
import com.tordato.countryradios.screens.common.UiPlayerState

class FavoritesFragmentPlayerObserver(
    private val fragment: FavoritesFragment
): Observer<UiPlayerState> {

    override fun onChanged(state: UiPlayerState) {
        // Storing the state on the fragment lets the request observer mark the item again after
        // the list is reloaded.
        fragment.isPlaying = state.isPlaying
        fragment.currentPlayable = state.currentPlayable
        fragment.adapter.updateSelected(
            fragment.isPlaying,
            fragment.currentPlayable
        )
    }

}
