/*
 * Copies each player state update into the search result fragment and re-highlights the playing
 * item in its adapter, if one exists.
 */
package com.tordato.countryradios.screens.search

import androidx.lifecycle.Observer
import com.tordato.countryradios.screens.common.UiPlayerState

class SearchResultPlayerStateObserver(private val fragment: SearchResultFragment)
    : Observer<Any> {

    override fun onChanged(data: Any) {
        data as UiPlayerState
        // Kept on the fragment so later result loads can re-apply the highlight.
        fragment.isPlaying = data.isPlaying
        fragment.currentPlayable = data.currentPlayable
        fragment.adapter?.updateSelected(data.isPlaying, fragment.currentPlayable)
    }
}
