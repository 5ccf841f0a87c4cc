/*
 * Switches the favorites/recents listing to grid form. It updates the toggle buttons, saves grid
 * as the stored presentation setting, sends the presentation-changed event by name, and records
 * the click for analytics.
 */
package com.tordato.countryradios.screens.favoritesrecents

import android.view.View
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.radios.my.R

class FavoritesRecentsFragmentGridClickListener(
    private val fragment: FavoritesRecentsFragment
): View.OnClickListener {

    override fun onClick(v: View) {
        // true selects the grid button; the list listener passes false.
        fragment.setupListingTypeButtons(true)
        PreferencesHelpers.setBooleanSetting(fragment.context, R.string.pref_key_best_list_is_grid, true)
        // fragment.context may be null if the fragment is detached.
        EventsHelper.sendEvent(fragment.context, "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED")
        fragment.analyticsManager.clickedListingGrid()
    }

}
