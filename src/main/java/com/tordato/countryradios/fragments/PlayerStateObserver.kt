/*
 * Copies each player state update into the fragment and has the adapter mark the playing item.
 */
package com.tordato.countryradios.fragments

import androidx.lifecycle.Observer
import com.tordato.countryradios.screens.common.UiPlayerState

class PlayerStateObserver(private val fragment: SearchResultsFullFragment
) : Observer<Any> {
    override fun onChanged(t: Any) {
        (t as UiPlayerState).also {
            val isPlaying = it.isPlaying
            // Kept on the fragment so SearchResultsObserver can reapply the same selection after
            // new results arrive.
            fragment.isPlaying = isPlaying
            val currentPlayable = it.currentPlayable
            fragment.currentPlayable = currentPlayable
            fragment.adapter?.updateSelected(isPlaying, currentPlayable)
        }
    }
}
