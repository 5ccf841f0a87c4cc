/*
 * Reacts to generic UI events on the favorites screen: a list presentation change makes the
 * fragment redraw its list format, and a user-selectable change reloads favorites through its view
 * model.
 */
package com.tordato.countryradios.screens.favoritesrecents

import androidx.lifecycle.Observer
import com.tordato.countryradios.screens.common.UiGenericEvent

class FavoritesFragmentEventObserver(
    private val fragment: FavoritesFragment
): Observer<UiGenericEvent> {

    override fun onChanged(event: UiGenericEvent) {
        // Using this when as an expression through the empty let makes Kotlin require every
        // UiGenericEvent case to be handled.
        when (event) {
            is UiGenericEvent.ListPresentationTypeChanged -> fragment.listFormatChanged()
            is UiGenericEvent.UserSelectableChanged -> fragment.viewModel.reloadFavorites()
        }.let {  }
    }

}
