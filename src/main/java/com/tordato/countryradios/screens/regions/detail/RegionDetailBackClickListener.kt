/*
 * Records the toolbar back click with the fragment's analytics manager, then navigates up with the
 * navigation controller found from the root view.
 */
package com.tordato.countryradios.screens.regions.detail

import android.view.View
import androidx.navigation.Navigation

class RegionDetailBackClickListener(
  private val fragment: RegionDetailFragment,
  private val rootView: View,
) : View.OnClickListener {

  override fun onClick(view: View) {
    fragment.analyticsManager.clickedBackToolbar()
    Navigation.findNavController(rootView).navigateUp()
  }
}
