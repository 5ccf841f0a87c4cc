/*
 * Reacts to generic UI events on the recents screen: a list presentation change redraws the list
 * format, and a user-selectable change reloads recents through the view model.
 */
package com.tordato.countryradios.screens.favoritesrecents

import androidx.lifecycle.Observer
import com.tordato.countryradios.screens.common.UiGenericEvent

class RecentsFragmentEventObserver(
    private val fragment: RecentsFragment
): Observer<UiGenericEvent> {

    override fun onChanged(event: UiGenericEvent) {
        // The empty let makes this when an expression, so Kotlin requires every UiGenericEvent
        // case to be handled.
        when (event) {
            is UiGenericEvent.ListPresentationTypeChanged -> fragment.listFormatChanged()
            is UiGenericEvent.UserSelectableChanged -> fragment.viewModel.reloadRecents()
        }.let {  }
    }

}
