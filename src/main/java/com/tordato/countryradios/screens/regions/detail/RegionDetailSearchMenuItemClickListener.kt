/*
 * Opens the search screen from the region detail menu, using the root view's navigation controller
 * with no arguments or options.
 */
package com.tordato.countryradios.screens.regions.detail

import android.view.MenuItem
import android.view.View
import androidx.navigation.Navigation
import com.tordato.radios.my.R

class RegionDetailSearchMenuItemClickListener(
  private val rootView: View,
) : MenuItem.OnMenuItemClickListener {

  /**
   * Returning true marks the menu click as handled.
   */
  override fun onMenuItemClick(item: MenuItem) = true.also {
    Navigation.findNavController(rootView).navigate(R.id.action_to_searchFragment, null, null)
  }
}
