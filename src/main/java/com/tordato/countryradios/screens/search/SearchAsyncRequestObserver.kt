/*
 * Tracks the state of a search request and toggles the fragment's loading spinner. The spinner
 * shows while loading and hides once the request succeeds or fails. Each finished request is also
 * reported to analytics as a used search.
 */
package com.tordato.countryradios.screens.search

import android.view.View
import androidx.lifecycle.Observer
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest

class SearchAsyncRequestObserver(private val fragment: SearchFragment) : Observer<Any> {

    override fun onChanged(data: Any) {
        // The observer is typed Any, so this cast throws ClassCastException if anything other than
        // an AppAsyncRequest is posted.
        data as AppAsyncRequest<*>

        when (data) {
            is AppAsyncRequest.Loading -> fragment.binding.pbLoading.visibility = View.VISIBLE
            is AppAsyncRequest.Success<*> -> {
                fragment.analyticsManager.usedSearch()
                fragment.binding.pbLoading.visibility = View.GONE
            }
            is AppAsyncRequest.Failed -> {
                fragment.analyticsManager.usedSearch()
                fragment.binding.pbLoading.visibility = View.GONE
            }
        }
    }
}
