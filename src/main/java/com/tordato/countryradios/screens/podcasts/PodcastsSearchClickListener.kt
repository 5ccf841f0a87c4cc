/*
 * Reports a search bar tap to the fragment's activityViewModel.
 */
package com.tordato.countryradios.screens.podcasts

import android.view.View

class PodcastsSearchClickListener(val fragment: PodcastsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.activityViewModel.userClickedSearchBar()
    }
}
