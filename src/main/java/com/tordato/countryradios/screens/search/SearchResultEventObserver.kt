/*
 * Reacts to generic UI events for one search result section. A presentation type change makes the
 * fragment rebuild its list format. A user-selectable change refreshes all adapter views, but only
 * in list mode.
 */
package com.tordato.countryradios.screens.search

import android.content.Context
import androidx.lifecycle.Observer
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.countryradios.screens.common.UiGenericEvent
import com.tordato.radios.my.R

class SearchResultEventObserver(private val context: Context,
                                private val fragment: SearchResultFragment) : Observer<Any> {

    override fun onChanged(data: Any) {
        data as UiGenericEvent

        when (data) {
            is UiGenericEvent.ListPresentationTypeChanged ->
                fragment.listFormatChanged()
            is UiGenericEvent.UserSelectableChanged ->
                if(!PreferencesHelpers.getBooleanSetting(context, R.string.pref_key_best_list_is_grid, true))
                    fragment.adapter?.updateAllViews()
        }
    }
}
