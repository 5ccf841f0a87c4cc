/*
 * Click handler that passes a search-bar tap on the favorites/recents screen to the activity-level
 * view model.
 */
package com.tordato.countryradios.screens.favoritesrecents

import android.view.View

class FavoritesRecentsFragmentSearchClickListener(
    private val fragment: FavoritesRecentsFragment
): View.OnClickListener {

    override fun onClick(v: View) {
        fragment.activityViewModel.userClickedSearchBar()
    }

}
