/*
 * Handles the view model's UI events: CloseScreen pops this screen through the fragment's
 * NavController, and SaveError shows a fixed toast message.
 */
package com.tordato.countryradios.screens.reorderfavorites

import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import com.garlano.android.showToastOnMainThread

/**
 * Navigates up on close, or shows a toast when saving failed.
 */
class ReorderFavoritesFragmentUiEventObserver(private val fragment: ReorderFavoritesFragment) : Observer<ReorderFavoritesViewModel.UiEvent> {
    override fun onChanged(event: ReorderFavoritesViewModel.UiEvent) {
        when (event) {
            ReorderFavoritesViewModel.UiEvent.CloseScreen -> {
                // navigateUp returns to the previous destination in the fragment's navigation
                // graph.
                NavHostFragment.findNavController(fragment).navigateUp()
            }
            is ReorderFavoritesViewModel.UiEvent.SaveError -> {
                fragment.showToastOnMainThread("Error while saving favorites")
            }
        }
    }
}
