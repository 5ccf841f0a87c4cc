package com.tordato.countryradios.screens.home.recents

import com.tordato.countryradios.screens.home.favorites.HomeFavoritesViewModel

class ReloadFavoritesTask(
    private val fragment: HomeRecentsFragment
) : Runnable {

    /**
     * Throws ClassCastException unless the fragment's viewModel is a HomeFavoritesViewModel.
     */
    override fun run() {
        (fragment.viewModel as HomeFavoritesViewModel).loadItems()
    }
}
