/*
 * Switches the podcasts list to grid mode, lays the ad slots out again, syncs the toggle buttons,
 * saves the adapter setting and logs the choice.
 */
package com.tordato.countryradios.screens.podcasts

import android.view.View

class PodcastsGridClickListener(val fragment: PodcastsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.adapter?.apply {
            isGridModeEnabled = true
            refreshLayoutForNativeAds(v.context)
        }
        fragment.updateListingTypeButtons()
        fragment.saveAdapterChanges()
        fragment.analyticsManager.clickedListingGrid()
    }
}
