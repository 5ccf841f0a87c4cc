/*
 * Reacts to generic UI events for the search results fragment by redrawing rows or re-applying its
 * list format.
 */
package com.tordato.countryradios.fragments

import androidx.lifecycle.Observer
import com.tordato.countryradios.screens.common.UiGenericEvent

class ListPresentationObserver(private val fragment: SearchResultsFullFragment
) : Observer<Any> {
    override fun onChanged(t: Any) {
        // Any value that is not a UiGenericEvent throws ClassCastException; a null adapter skips
        // the redraw.
        when(t as UiGenericEvent) {
            UiGenericEvent.UserSelectableChanged -> fragment.adapter?.updateAllViews()
            UiGenericEvent.ListPresentationTypeChanged -> fragment.listFormatChanged()
        }
    }
}
