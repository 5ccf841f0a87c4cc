/*
 * Reloads the tab's items through the fragment's view model when run.
 */
package com.tordato.countryradios.screens.home.tabitem

class HomeTabItemPurchaseRunnable(private val fragment: HomeTabItemFragment) : Runnable {
    override fun run() {
        fragment.viewModel.loadItems()
    }

}
