/*
 * Switches the home listing to grid form on a tap: updates the fragment's buttons, then saves,
 * announces and logs the choice.
 */
package com.tordato.countryradios.screens.home

import android.view.View
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.radios.my.R

class GridButtonClickListener(private val fragment: HomeAbstractFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.updateListingTypeButtons(true)
        // Writes true to the same key the list listener sets false.
        PreferencesHelpers.setBooleanSetting(fragment.context, R.string.pref_key_best_list_is_grid, true)
        EventsHelper.sendEvent(fragment.context, "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED")
        fragment.analyticsManager.clickedListingGrid()
    }

}
