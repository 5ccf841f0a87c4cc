/*
 * Shows the near-me radio request state on the fragment's views: a progress bar, a message text
 * and the list. Loading shows only the progress bar. Success loads the data into the adapter and
 * shows the list, with the location-not-found message only when the data is empty. Failed shows
 * the database-error message. The two Lazy strings are read only when their state arrives.
 */
package com.tordato.countryradios.screens.home.nearme

import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest

class NearMeRequestObserver(
    private val fragment: NearMeFragment,
    private val locationNotFound: Lazy<String>,
    private val context: Context,
    private val databaseError: Lazy<String>,
) : Observer<AppAsyncRequest<List<Radio>>> {

    override fun onChanged(request: AppAsyncRequest<List<Radio>>) {
        when (request) {
            AppAsyncRequest.Loading -> {
                fragment.binding.pbLoading.visibility = View.VISIBLE
                fragment.binding.tvEmpty.visibility = View.GONE
                fragment.binding.rvList.visibility = View.GONE
            }
            is AppAsyncRequest.Success -> {
                fragment.binding.pbLoading.visibility = View.GONE

                fragment.binding.tvEmpty.apply {
                    text = locationNotFound.value
                    visibility = if (request.data.isEmpty()) View.VISIBLE else View.GONE
                }

                // If the adapter is null, no items are set, but the list is still made visible
                // below.
                fragment.itemsAdapter?.apply {
                    setItems(context, request.data)
                    // Runs after setItems, so the playing highlight is applied to the new items.
                    updateSelected(fragment.isPlaying, fragment.currentPlayable)
                }

                fragment.binding.rvList.visibility = View.VISIBLE
            }
            is AppAsyncRequest.Failed -> {
                fragment.binding.pbLoading.visibility = View.GONE

                fragment.binding.tvEmpty.apply {
                    text = databaseError.value
                    visibility = View.VISIBLE
                }
            }
        }
    }
}
