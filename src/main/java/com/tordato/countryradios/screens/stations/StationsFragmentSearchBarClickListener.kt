package com.tordato.countryradios.screens.stations

import android.view.View

/**
 * Search is handled by the activity view model, not by this fragment.
 */
class StationsFragmentSearchBarClickListener(private val fragment: StationsFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.activityViewModel.userClickedSearchBar()
    }
}
