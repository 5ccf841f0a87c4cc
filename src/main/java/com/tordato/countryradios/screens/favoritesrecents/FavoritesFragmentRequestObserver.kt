/*
 * Drives the favorites screen from the favorites load request. Loading shows only the spinner.
 * Success fills the adapter. Failure clears the list and shows the empty message. After either
 * result, the observer marks the playing item again, using the player state the player observer
 * stored on the fragment.
 */
package com.tordato.countryradios.screens.favoritesrecents

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest

class FavoritesFragmentRequestObserver(
    private val fragment: FavoritesFragment
): Observer<AppAsyncRequest<List<UserSelectable>>> {

    override fun onChanged(request: AppAsyncRequest<List<UserSelectable>>) {
        // requireContext throws if the fragment is no longer attached, so updates must arrive
        // while it is attached.
        val context = fragment.requireContext()
        // The empty let turns this when into an expression, so Kotlin requires every
        // AppAsyncRequest case to be covered.
        when (request) {
            is AppAsyncRequest.Loading -> {
                fragment.editFavorites.isVisible = false
                fragment.emptyMessage.isVisible = false
                fragment.pbLoading.isVisible = true
            }
            is AppAsyncRequest.Success -> {
                // The edit button appears only when there is something to reorder; for example,
                // zero favorites hides it and shows the empty message.
                fragment.editFavorites.isVisible = request.data.isNotEmpty()
                fragment.emptyMessage.isVisible = request.data.isEmpty()
                fragment.pbLoading.isVisible = false
                fragment.adapter.setItems(context, request.data)
                // setItems replaces the list, so the playing highlight is applied again to the new
                // items.
                fragment.adapter.updateSelected(
                    fragment.isPlaying,
                    fragment.currentPlayable
                )
            }
            is AppAsyncRequest.Failed -> {
                // A failed load looks the same as an empty one, apart from an adapter that is now
                // cleared.
                fragment.editFavorites.isVisible = false
                fragment.emptyMessage.isVisible = true
                fragment.pbLoading.isVisible = false
                fragment.adapter.setItems(context, listOf())
                fragment.adapter.updateSelected(
                    fragment.isPlaying,
                    fragment.currentPlayable
                )
            }
        }.let {  }
    }

}
