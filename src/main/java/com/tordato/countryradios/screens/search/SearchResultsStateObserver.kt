/*
 * Drives a search result section from the search request state. Loading hides the section. On
 * success, stations or podcasts are picked by the fragment's content type; at most the first ten
 * are shown, with a show-more button when there are more. On failure, a network error is shown
 * over an empty list. In both finished cases, the adapter re-applies the playing highlight from
 * the player state stored on the fragment.
 */
package com.tordato.countryradios.screens.search

import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import com.tordato.radios.my.R

class SearchResultsStateObserver(private val fragment: SearchResultFragment,
                                 private val context: Context) : Observer<Any> {

    override fun onChanged(data: Any) {
        data as AppAsyncRequest<*>

        when (data) {
            is AppAsyncRequest.Loading -> {
                fragment.binding.rootView.visibility = View.GONE
                // INVISIBLE keeps the message's space in the layout while hiding stale text.
                fragment.binding.tvRequestMessage.visibility = View.INVISIBLE
            }
            is AppAsyncRequest.Success<*> -> {
                val resolved = data.data as SearchViewModel.SearchResultResolved

                // content type 1 lists stations, 2 lists podcasts
                val resultsList = when (fragment.contentType) {
                    1 -> resolved.stations
                    2 -> resolved.podcasts
                    else -> emptyList()
                }

                // Only more than ten results enables show more: 11 results show 10 items plus the
                // button, while exactly 10 hide it.
                fragment.binding.showMoreResults.visibility = if (resultsList.size > 10) View.VISIBLE else View.INVISIBLE
                fragment.adapter?.setItems(fragment.requireContext(), resultsList.take(10))

                // The text is set every time but shown only for an empty list; any content type
                // other than 1 or 2 yields an empty list and so this message.
                fragment.binding.tvRequestMessage.text = fragment.getString(R.string.TRANS_GENERAL_NO_RESULTS)
                fragment.binding.tvRequestMessage.visibility = if (resultsList.isEmpty()) View.VISIBLE else View.GONE

                fragment.binding.rootView.visibility = View.VISIBLE



                // Freshly set items carry no highlight, so the current playable is marked again
                // from the state kept on the fragment.
                fragment.adapter?.updateSelected(fragment.isPlaying, fragment.currentPlayable)
            }
            is AppAsyncRequest.Failed -> {
                fragment.binding.showMoreResults.visibility = View.INVISIBLE
                fragment.binding.tvRequestMessage.text = fragment.getString(R.string.TRANS_NETWORK_ERROR)
                fragment.binding.tvRequestMessage.visibility = View.VISIBLE

                fragment.adapter?.apply {
                    // Clears earlier results so stale items do not stay under the error message.
                    setItems(context, emptyList())
                    updateSelected(fragment.isPlaying, fragment.currentPlayable)
                }
                fragment.binding.rootView.visibility = View.VISIBLE
            }
        }
    }
}
