/*
 * Switches the search results to grid presentation when the menu item is chosen, saves that choice
 * as a preference and broadcasts a presentation-change event.
 */
package com.tordato.countryradios.fragments

import android.view.MenuItem
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.radios.my.R

class GridMenuItemClickListener(private val fragment: SearchResultsFullFragment
) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        fragment.setupListingTypeButtons(true)
        // Same key that ListMenuItemClickListener sets to false.
        PreferencesHelpers.setBooleanSetting(fragment.context, R.string.pref_key_best_list_is_grid, true)
        EventsHelper.sendEvent(fragment.context, "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED")
        fragment.analyticsManager.clickedListingGrid()
        // Returning true marks the click as consumed.
        return true
    }
}
