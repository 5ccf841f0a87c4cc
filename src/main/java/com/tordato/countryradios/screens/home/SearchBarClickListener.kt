package com.tordato.countryradios.screens.home

import android.view.View
import com.tordato.countryradios.screens.main.MainActivityViewModel

class SearchBarClickListener(private val fragment: HomeAbstractFragment) : View.OnClickListener {

    /**
     * The cast throws if the fragment is hosted by a different activity ViewModel type.
     */
    override fun onClick(v: View?) {
        (fragment.activityViewModel as MainActivityViewModel).userClickedSearchBar()
    }
}
