/*
 * Runnable that asks the fragment's view model to reload the near-me stations.
 */
package com.tordato.countryradios.screens.home.nearme

class ReloadNearMeItemsRunnable(private val fragment: NearMeFragment) : Runnable {
    override fun run() {
        fragment.viewModel.loadItems()
    }
}
