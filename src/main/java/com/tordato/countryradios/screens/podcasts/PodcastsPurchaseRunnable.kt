/*
 * When run, reloads the podcast list through the fragment's view model.
 */
package com.tordato.countryradios.screens.podcasts

class PodcastsPurchaseRunnable(val fragment: PodcastsFragment) : Runnable {
    override fun run() {
        fragment.viewModel.loadData()
    }
}
