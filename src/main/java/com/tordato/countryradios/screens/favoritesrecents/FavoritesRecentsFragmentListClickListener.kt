/*
 * Switches the favorites/recents listing to list form. It mirrors the grid listener, but passes
 * false to the buttons and to the stored grid setting, then sends the same presentation-changed
 * event.
 */
package com.tordato.countryradios.screens.favoritesrecents

import android.view.View
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.radios.my.R

class FavoritesRecentsFragmentListClickListener(
    private val fragment: FavoritesRecentsFragment
): View.OnClickListener {

    override fun onClick(v: View) {
        fragment.setupListingTypeButtons(false)
        PreferencesHelpers.setBooleanSetting(fragment.context, R.string.pref_key_best_list_is_grid, false)
        // The event name matches the grid listener's, so the same event is sent whichever form is
        // chosen.
        EventsHelper.sendEvent(fragment.context, "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED")
        fragment.analyticsManager.clickedListingList()
    }

}
