package com.tordato.countryradios.screens.reorderfavorites

import androidx.lifecycle.Observer
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import com.garlano.ituner.repositories.model.UserSelectableHolder

/**
 * Fills the fragment's adapter with the loaded favorites, or clears it when loading failed.
 */
class ReorderFavoritesFragmentLoadObserver(private val fragment: ReorderFavoritesFragment) : Observer<AppAsyncRequest<*>> {
    override fun onChanged(request: AppAsyncRequest<*>) {
        when (request) {
            is AppAsyncRequest.Loading -> {}
            is AppAsyncRequest.Success -> {
                val adapter: ReorderFavoritesAdapter? = fragment.adapter
                if (adapter != null) {
                    // The cast is unchecked; a payload that is not a list of UserSelectableHolder
                    // fails only when its elements are read.
                    val favorites = request.data as List<UserSelectableHolder>
                    adapter.mutableItems = favorites.toMutableList()
                    // The whole list is replaced, whatever its earlier size.
                    adapter.notifyDataSetChanged()
                }
            }
            is AppAsyncRequest.Failed -> {
                val adapter: ReorderFavoritesAdapter? = fragment.adapter
                if (adapter != null) {
                    // On failure the adapter is emptied rather than left holding stale rows.
                    val favorites = listOf<UserSelectableHolder>()
                    adapter.mutableItems = favorites.toMutableList()
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

}
