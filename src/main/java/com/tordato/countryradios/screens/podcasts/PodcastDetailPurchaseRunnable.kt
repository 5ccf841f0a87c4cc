/*
 * When run, reloads the detail screen's data through the fragment's view model.
 */
package com.tordato.countryradios.screens.podcasts

class PodcastDetailPurchaseRunnable(val fragment: PodcastDetailFragment) : Runnable {
    override fun run() {
        fragment.viewModel.loadData()
    }
}
