/*
 * Switches the home listing to list form on a tap, mirroring the grid listener: updates the
 * fragment's buttons, then saves, announces and logs the choice.
 */
package com.tordato.countryradios.screens.home

import android.view.View
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.radios.my.R

class ListButtonClickListener(private val fragment: HomeAbstractFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.updateListingTypeButtons(false)
        // False under the grid key means list form; the grid listener writes true to it.
        PreferencesHelpers.setBooleanSetting(fragment.context, R.string.pref_key_best_list_is_grid, false)
        EventsHelper.sendEvent(fragment.context, "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED")
        fragment.analyticsManager.clickedListingList()
    }

}
