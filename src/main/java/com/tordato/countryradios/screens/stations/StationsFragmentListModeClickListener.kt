/*
 * Handles a click by switching the stations adapter into list mode, then updating the listing
 * buttons, saving adapter changes and logging the list click.
 */
package com.tordato.countryradios.screens.stations

import android.view.View

class StationsFragmentListModeClickListener(private val fragment: StationsFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // Without an adapter, the button, save and analytics steps still run.
        if (fragment.stationsAdapter != null) {
            fragment.stationsAdapter!!.isGridModeEnabled = false
            fragment.stationsAdapter!!.refreshLayoutForNativeAds(fragment.requireContext())
        }
        fragment.updateListingTypeButttons()
        fragment.saveAdapterChanges()
        fragment.analyticsManager.clickedListingList()
    }
}
