/*
 * Switches the region detail listing to a plain list. It updates the listing buttons, stores false
 * under the same grid preference key used by the grid listener, sends the change event and logs
 * the list click.
 */
package com.tordato.countryradios.screens.regions.detail

import android.view.MenuItem
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.radios.my.R

class RegionDetailSetListMenuItemClickListener(
  private val fragment: RegionDetailFragment,
  ) : MenuItem.OnMenuItemClickListener {

  override fun onMenuItemClick(item: MenuItem) = true.also {
    fragment.setupListingTypeButtons(false)
    // False under the grid key means the list layout.
    PreferencesHelpers.setBooleanSetting(fragment.context, R.string.pref_key_best_list_is_grid, false)
    EventsHelper.sendEvent(fragment.context, "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED")
    fragment.analyticsManager.clickedListingList()
  }
}
