/*
 * Shows the favorites list's load state on the fragment's views. Loading shows only the spinner.
 * Success fills the adapter and shows the list, plus the empty message when there are no items.
 * Failed swaps the empty message's text for a database error. Any other request state leaves the
 * views unchanged.
 */
package com.tordato.countryradios.screens.home.favorites

import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import com.tordato.radios.my.R

class HomeFavoritesObserver (private val fragment: HomeFavoritesFragment, private val context: Context) : Observer<AppAsyncRequest<*>> {

    override fun onChanged(request: AppAsyncRequest<*>) {
        when (request) {
            AppAsyncRequest.Loading -> {
                fragment.binding.pbLoading.visibility = View.VISIBLE
                fragment.binding.tvEmpty.visibility = View.GONE
                fragment.binding.rvList.visibility = View.GONE
            }
            is AppAsyncRequest.Success -> {
                fragment.binding.pbLoading.visibility = View.GONE
                // The text is set again on every Success because a Failed state replaces it with
                // the error text.
                fragment.binding.tvEmpty.text = fragment.getString(R.string.TRANS_HOME_EMPTY_FAVORITES)
                // This unchecked cast relies on the view model always posting a List of
                // UserSelectable items.
                val result = request.data as List<*>
                fragment.binding.tvEmpty.visibility = if (result.isEmpty()) View.VISIBLE else View.GONE
                // If itemsAdapter is null, the list is still made visible but is not filled.
                fragment.itemsAdapter?.apply {
                    setItems(context, result as List<UserSelectable>)
                    // The play state is reapplied after setItems so the newly set items reflect
                    // the fragment's current playable.
                    updateSelected(fragment.isPlaying, fragment.currentPlayable)
                }
                fragment.binding.rvList.visibility = View.VISIBLE
            }
            is AppAsyncRequest.Failed -> {
                fragment.binding.pbLoading.visibility = View.GONE
                fragment.binding.tvEmpty.text = fragment.getString(R.string.TRANS_DATABASE_ERROR)
                // The list's visibility is left as it was, so items from an earlier load can stay
                // on screen.
                fragment.binding.tvEmpty.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

}
