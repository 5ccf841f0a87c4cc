/*
 * Mirror of the grid listener: turns grid mode off, lays the ad slots out again, syncs the
 * buttons, saves the adapter setting and logs the choice.
 */
package com.tordato.countryradios.screens.podcasts

import android.view.View

class PodcastsListClickListener(val fragment: PodcastsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.adapter?.apply {
            isGridModeEnabled = false
            refreshLayoutForNativeAds(v.context)
        }
        fragment.updateListingTypeButtons()
        fragment.saveAdapterChanges()
        fragment.analyticsManager.clickedListingList()
    }
}
