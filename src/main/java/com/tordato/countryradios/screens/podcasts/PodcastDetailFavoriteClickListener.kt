/*
 * Toggles the shown podcast's favorite state from the menu item and redraws the icon from the
 * result of the toggle.
 */
package com.tordato.countryradios.screens.podcasts

import android.view.MenuItem

class PodcastDetailFavoriteClickListener(val fragment: PodcastDetailFragment) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        val podcast = fragment.podcast
        if (podcast != null) {
            val result = fragment.favoritesUseCase.toggleFavoriteSync(podcast)
            fragment.refreshFavoriteIcon(result)
        }
        // The click counts as consumed even when no podcast is loaded and nothing was toggled.
        return true
    }
}
