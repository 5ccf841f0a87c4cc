/*
 * Forwards a click on the regions search bar to the fragment's activity view model.
 */
package com.tordato.countryradios.screens.regions

import android.view.View

class RegionsListSearchBarClickListener(
  private val fragment: RegionsListFragment
) : View.OnClickListener {
  override fun onClick(view: View) {
    fragment.activityViewModel.userClickedSearchBar()
  }
}
