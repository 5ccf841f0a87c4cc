package com.tordato.countryradios.screens.podcasts

import android.view.View
import androidx.lifecycle.Observer
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import com.tordato.radios.my.R

/**
 * Drives the detail screen from the request state. Failure always shows the error text; success
 * shows the empty-list text only when there are no episodes.
 */
class PodcastDetailRequestObserver(val fragment: PodcastDetailFragment) : Observer<AppAsyncRequest<PodcastDetailData>> {
    override fun onChanged(response: AppAsyncRequest<PodcastDetailData>) {
        val context = fragment.requireContext()
        if (response is AppAsyncRequest.Loading) {
            fragment.binding.pbLoading.visibility = View.VISIBLE
            fragment.binding.tvMessage.visibility = View.GONE
        } else if (response is AppAsyncRequest.Success) {
            fragment.binding.tvPodcastDescription.text = response.data.description

            // The adapter may be null; then the episodes are skipped but the loading and message
            // views still update.
            fragment.episodesAdapter?.setItems(context, response.data.episodes)

            fragment.binding.pbLoading.visibility = View.GONE

            // The message shows only for an empty episode list.
            fragment.binding.tvMessage.text = fragment.getString(R.string.TRANS_GENERAL_LIST_EMPTY)
            fragment.binding.tvMessage.visibility = if (response.data.episodes.isEmpty()) View.VISIBLE else View.GONE
        } else if (response is AppAsyncRequest.Failed) {
            fragment.binding.pbLoading.visibility = View.GONE

            fragment.binding.tvMessage.text = fragment.getString(R.string.TRANS_NETWORK_ERROR)
            fragment.binding.tvMessage.visibility = View.VISIBLE
        }
    }
}
