package com.tordato.countryradios.screens.reorderfavorites

import android.view.View

/**
 * Asks the view model to close the screen.
 */
class ReorderFavoritesFragmentCloseClickListener(private val fragment: ReorderFavoritesFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // postValue makes the event safe to send from any thread; the observer receives it on the
        // main thread.
        fragment.viewModel.mutableUiEvent.postValue(ReorderFavoritesViewModel.UiEvent.CloseScreen)
    }
}
