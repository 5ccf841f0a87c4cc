/*
 * Drives the tab fragment's views from the AppAsyncRequest states that the view model publishes.
 * Loading shows only the spinner. Failed shows an error message. Success fills the adapter and
 * reveals the list.
 */
package com.tordato.countryradios.screens.home.tabitem

import android.content.Context
import android.view.View

import androidx.lifecycle.Observer

import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import com.tordato.radios.my.R

class HomeTabItemRequestObserver(private val fragment: HomeTabItemFragment, val context: Context) :
    Observer<Any> {
    override fun onChanged(value: Any) {
        // The value is assumed to be an AppAsyncRequest. Any other type makes this cast throw.
        when (val request = value as AppAsyncRequest<*>) {
            AppAsyncRequest.Loading -> {
                fragment.binding.pbLoading.visibility = View.VISIBLE
                fragment.binding.tvEmpty.visibility = View.GONE
                fragment.binding.rvList.visibility = View.GONE
            }
            is AppAsyncRequest.Failed -> {
                // The list is left as it was, which is hidden if a Loading state came first.
                fragment.binding.pbLoading.visibility = View.GONE
                fragment.binding.tvEmpty.text = fragment.getString(R.string.TRANS_DATABASE_ERROR)
                fragment.binding.tvEmpty.visibility = View.VISIBLE
            }
            is AppAsyncRequest.Success -> {
                fragment.binding.pbLoading.visibility = View.GONE

                // Update list
                fragment.binding.tvEmpty.text = fragment.getString(R.string.TRANS_GENERAL_LIST_EMPTY)
                fragment.binding.tvEmpty.visibility =
                    if ((request.data as List<*>).isEmpty()) View.VISIBLE else View.GONE
                // With no adapter the list is still made visible, but no items are set.
                fragment.itemsAdapter?.let { adapter ->
                    @Suppress("UNCHECKED_CAST")
                    adapter.setItems(context, request.data as List<UserSelectable>)
                    // Selection is refreshed after setItems so the playing item is highlighted
                    // within the new list.
                    adapter.updateSelected(fragment.isPlaying, fragment.currentPlayable)
                }
                fragment.binding.rvList.visibility = View.VISIBLE
            }
        }
    }

}
