/*
 * Passes each search-bar tap to the fragment's activity view model.
 */
package com.tordato.countryradios.screens.home

import android.view.View

class SearchBarClickListener(private val fragment: HomeAbstractFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.activityViewModel.userClickedSearchBar()
    }
}
