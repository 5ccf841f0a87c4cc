/*
 * Runnable that asks the fragment's view model to reload its items.
 */
package com.tordato.countryradios.screens.home.recents


class ReloadFavoritesTask(
    private val fragment: HomeRecentsFragment
) : Runnable {

    override fun run() {
        fragment.viewModel.loadItems()
    }
}
