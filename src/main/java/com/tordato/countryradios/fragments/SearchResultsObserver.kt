/*
 * Feeds search results into the fragment's adapter. On success it takes either stations or
 * podcasts from the result, depending on the fragment's content type. On failure it empties the
 * list, and loading states change nothing. After each update it reapplies the play state the
 * fragment last received from PlayerStateObserver.
 */
package com.tordato.countryradios.fragments

import android.content.Context
import androidx.lifecycle.Observer
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import com.tordato.countryradios.screens.search.SearchViewModel

class SearchResultsObserver(private val fragment: SearchResultsFullFragment,
                            private val context: Context
) : Observer<Any> {
    override fun onChanged(t: Any) {
        when(val request = t as AppAsyncRequest<*>) {
            is AppAsyncRequest.Success -> {
                // Content type 1 selects stations and 2 selects podcasts; any other value, such as
                // 0, throws before the adapter is touched.
                val items = when(fragment.contentType) {
                    // stations
                    1 ->
                        (request.data as SearchViewModel.SearchResultResolved).stations
                    // podcasts
                    2 ->
                        (request.data as SearchViewModel.SearchResultResolved).podcasts
                    else -> throw IllegalArgumentException("Unrecognized search results")
                }
                fragment.adapter?.apply {
                    setItems(context, items)
                    // Runs after setItems so the playing item is marked among the newly set rows.
                    updateSelected(fragment.isPlaying, fragment.currentPlayable)
                }
            }
            is AppAsyncRequest.Failed -> {
                fragment.adapter?.apply {
                    // A failed search shows an empty list instead of keeping the earlier results.
                    setItems(context, emptyList())
                    updateSelected(fragment.isPlaying, fragment.currentPlayable)
                }
            }
            is AppAsyncRequest.Loading -> { /* Ignored */ }
        }
    }
}
