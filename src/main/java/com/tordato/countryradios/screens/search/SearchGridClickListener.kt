/*
 * Switches search listings to grid presentation on click. The fragment restyles its toggle buttons
 * and the grid choice is saved as a true boolean preference. A presentation-changed event is
 * broadcast so listings can redraw, and analytics logs the click.
 */
package com.tordato.countryradios.screens.search

import android.view.View
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.radios.my.R

class SearchGridClickListener(private val fragment: SearchFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        fragment.setupListingTypeButtons(true)
        PreferencesHelpers.setBooleanSetting(fragment.context, R.string.pref_key_best_list_is_grid, true)
        EventsHelper.sendEvent(fragment.context, "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED")
        fragment.analyticsManager.clickedListingGrid()
    }
}
