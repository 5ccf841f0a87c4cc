/*
 * Copies the adapter's current item order into a new list and passes it, with the fragment's
 * pending delete ids, to the view model's save; nothing happens while the fragment has no adapter.
 */
package com.tordato.countryradios.screens.reorderfavorites

import android.view.View
import com.garlano.ituner.repositories.model.UserSelectableHolder

/**
 * Saves the current favorites order together with the pending deletions.
 */
class ReorderFavoritesFragmentSaveClickListener(private val fragment: ReorderFavoritesFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val adapter: ReorderFavoritesAdapter = fragment.adapter ?: return
        val list: List<UserSelectableHolder> = adapter.mutableItems.toList()
        fragment.viewModel.saveFavorites(fragment.deleteIds, list)
    }
}
