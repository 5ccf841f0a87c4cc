/*
 * Reloads favorites through the fragment's view model when run.
 */
package com.tordato.countryradios.screens.home.favorites

class HomeFavoritesPurchaseRunnable(private val fragment: HomeFavoritesFragment) : Runnable {
    override fun run() {
        fragment.viewModel.loadItems()
    }
}
