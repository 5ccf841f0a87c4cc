/*
 * Drives the recents screen from the recents load request, much like the favorites version but
 * without an edit button. Loading shows the spinner. Success fills the adapter. Failure clears the
 * list and shows the empty message. Each result then marks the playing item again from the stored
 * player state.
 */
package com.tordato.countryradios.screens.favoritesrecents

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest

class RecentsFragmentRequestObserver(
    private val fragment: RecentsFragment
): Observer<AppAsyncRequest<List<UserSelectable>>> {

    override fun onChanged(request: AppAsyncRequest<List<UserSelectable>>) {
        // requireContext throws if the fragment is detached when an update arrives.
        val context = fragment.requireContext()
        // The empty let makes this when an expression, so Kotlin requires every AppAsyncRequest
        // case to be covered.
        when (request) {
            is AppAsyncRequest.Loading -> {
                fragment.emptyMessage.isVisible = false
                fragment.pbLoading.isVisible = true
            }
            is AppAsyncRequest.Success -> {
                // The empty message appears only when the loaded list has zero entries.
                fragment.emptyMessage.isVisible = request.data.isEmpty()
                fragment.pbLoading.isVisible = false
                fragment.adapter.setItems(context, request.data)
                // The new items have lost the highlight, so it is applied again from the state
                // stored on the fragment.
                fragment.adapter.updateSelected(
                    fragment.isPlaying,
                    fragment.currentPlayable
                )
            }
            is AppAsyncRequest.Failed -> {
                // On failure the list is emptied and the empty message shown, as if nothing had
                // been played.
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
