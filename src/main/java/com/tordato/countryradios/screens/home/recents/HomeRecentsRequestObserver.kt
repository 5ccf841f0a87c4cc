/*
 * Shows the state of a recents request in the fragment's views. Loading shows only the progress
 * bar. Success fills the adapter and shows the list, with the empty-recents text when the data
 * list is empty. Failed shows a database error text. A null value or any other state changes
 * nothing.
 */
package com.tordato.countryradios.screens.home.recents

import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import com.tordato.countryradios.screens.home.tabitem.HomeTabItemAdapter
import com.tordato.radios.my.R

class HomeRecentsRequestObserver(
    private val fragment: HomeRecentsFragment,
    private val context: Context
) : Observer<AppAsyncRequest<*>?>{


    override fun onChanged(request: AppAsyncRequest<*>?) {
        if (request == AppAsyncRequest.Loading) {
            fragment.binding.pbLoading.visibility = View.VISIBLE
            fragment.binding.tvEmpty.visibility = View.GONE
            fragment.binding.rvList.visibility = View.GONE
        } else if (request is AppAsyncRequest.Success<*>) {
            fragment.binding.pbLoading.visibility = View.GONE
            fragment.binding.tvEmpty.text = fragment.getString(R.string.TRANS_HOME_EMPTY_RECENTS)
            // The data is cast to a list. With an empty result, both the empty text and the
            // (empty) list end up visible.
            fragment.binding.tvEmpty.visibility = if ((request.data as List<*>).isEmpty()) View.VISIBLE else View.GONE
            val adapter: HomeTabItemAdapter<UserSelectable>? = fragment.itemsAdapter
            adapter?.setItems(
                context,
                request.data as List<UserSelectable>
            )
            // This runs after setItems so that the search for the playing item covers the items
            // just set.
            adapter?.updateSelected(fragment.isPlaying, fragment.currentPlayable)
            fragment.binding.rvList.visibility = View.VISIBLE
        } else if (request is AppAsyncRequest.Failed) {
            // rvList visibility is not touched here, so a list shown by an earlier success stays
            // visible next to the error text.
            fragment.binding.pbLoading.visibility = View.GONE
            fragment.binding.tvEmpty.text = fragment.getString(R.string.TRANS_DATABASE_ERROR)
            fragment.binding.tvEmpty.visibility = View.VISIBLE
        }
    }
}
