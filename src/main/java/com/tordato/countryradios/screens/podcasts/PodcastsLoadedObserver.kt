/*
 * Maps the podcast list request state onto the screen. Loading shows the spinner and clears the
 * list. Success hides the spinner and shows either the podcasts or the empty-list text. Failure
 * hides the spinner and shows the network error text, but leaves the adapter's items as they are.
 */
package com.tordato.countryradios.screens.podcasts

import android.view.View
import androidx.lifecycle.Observer
import com.garlano.mytuner.dataprovider.db.objects.Podcast
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import com.tordato.radios.my.R

class PodcastsLoadedObserver(val fragment: PodcastsFragment) : Observer<AppAsyncRequest<List<Podcast>>> {
    override fun onChanged(response: AppAsyncRequest<List<Podcast>>) {
        val context = fragment.requireContext()
        if (response == AppAsyncRequest.Loading) {
            fragment.binding.pbLoading.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the message's layout space while loading.
            fragment.binding.tvEmpty.visibility = View.INVISIBLE

            fragment.adapter?.setItems(context, emptyList())
        } else if (response is AppAsyncRequest.Success) {
            fragment.binding.pbLoading.visibility = View.GONE

            val tvEmpty = fragment.binding.tvEmpty
            val adapter = fragment.adapter!!
            // For example, Loading followed by a Success with no podcasts leaves a cleared list
            // with the empty-list text visible.
            if (response.data.isEmpty()) {
                adapter.setItems(context, emptyList())

                tvEmpty.text = fragment.getString(R.string.TRANS_GENERAL_LIST_EMPTY)
                tvEmpty.visibility = View.VISIBLE
            } else {
                adapter.setItems(context, response.data)
                tvEmpty.visibility = View.GONE
            }
        } else if (response is AppAsyncRequest.Failed) {
            fragment.binding.pbLoading.visibility = View.GONE

            val tvEmpty = fragment.binding.tvEmpty
            tvEmpty.text = fragment.getString(R.string.TRANS_NETWORK_ERROR)
            tvEmpty.visibility = View.VISIBLE
        }
    }
}
