/*
 * Switches search listings to list presentation on click. It mirrors the grid listener but stores
 * false under the same grid preference key. It broadcasts the same presentation-changed event and
 * logs a list click to analytics.
 */
package com.tordato.countryradios.screens.search

import android.view.View
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.radios.my.R

class SearchListClickListener(private val fragment: SearchFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        fragment.setupListingTypeButtons(false)
        PreferencesHelpers.setBooleanSetting(fragment.context, R.string.pref_key_best_list_is_grid, false)
        EventsHelper.sendEvent(fragment.context, "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED")
        fragment.analyticsManager.clickedListingList()
    }
}
