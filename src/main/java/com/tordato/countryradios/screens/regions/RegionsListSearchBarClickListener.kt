package com.tordato.countryradios.screens.regions

import android.view.View
import com.tordato.countryradios.screens.main.MainActivityViewModel

class RegionsListSearchBarClickListener(
  private val fragment: RegionsListFragment
) : View.OnClickListener {
  /**
   * The cast fails if the fragment's activity view model is some other type.
   */
  override fun onClick(view: View) {
    (fragment.activityViewModel as MainActivityViewModel).userClickedSearchBar()
  }
}
