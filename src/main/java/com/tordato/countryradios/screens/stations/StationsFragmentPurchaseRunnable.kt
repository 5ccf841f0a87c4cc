/*
 * A Runnable that asks the fragment's view model to reload its stations.
 */
package com.tordato.countryradios.screens.stations

class StationsFragmentPurchaseRunnable internal constructor(private val fragment: StationsFragment) : Runnable {
    override fun run() {
        fragment.viewModel.reloadStations()
    }
}
