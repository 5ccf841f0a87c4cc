/*
 * Switches the region detail listing to a grid. It updates the fragment's listing buttons, stores
 * true under the grid preference key, sends the listing type change event and logs the grid click.
 */
package com.tordato.countryradios.screens.regions.detail

import android.view.MenuItem
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.radios.my.R

class RegionDetailSetGridMenuItemClickListener(
  private val fragment: RegionDetailFragment,
  ) : MenuItem.OnMenuItemClickListener {

  override fun onMenuItemClick(item: MenuItem) = true.also {
    fragment.setupListingTypeButtons(true)
    // The preference is written before the event is sent, so the event follows the stored value.
    PreferencesHelpers.setBooleanSetting(fragment.context, R.string.pref_key_best_list_is_grid, true)
    EventsHelper.sendEvent(fragment.context, "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED")
    fragment.analyticsManager.clickedListingGrid()
  }
}
