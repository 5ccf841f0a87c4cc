/*
 * Updates the stations screen as the stations request moves through its states. Loading shows only
 * the progress bar. Success hands the radios to the adapter, marks the playing item and shows
 * either the list or an empty message. Failure shows a database error message.
 */
package com.tordato.countryradios.screens.stations

import android.content.Context
import android.view.View

import androidx.lifecycle.Observer

import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import com.tordato.radios.my.R

class StationsFragmentStationsObserver(private val fragment: StationsFragment, private val context: Context) :
    Observer<Any> {
    override fun onChanged(dataRequest: Any) {
        // The generic part of this cast is unchecked, but any value that is not an AppAsyncRequest
        // throws ClassCastException here.
        val request = dataRequest as AppAsyncRequest<List<Radio>>
        if (request == AppAsyncRequest.Loading) {
            fragment.binding.pbLoading.visibility = View.VISIBLE
            fragment.binding.tvEmpty.visibility = View.GONE
            fragment.binding.rvRadiosList.visibility = View.GONE
        } else if (request is AppAsyncRequest.Success) {
            fragment.binding.pbLoading.visibility = View.GONE
            if (fragment.stationsAdapter != null) {
                fragment.stationsAdapter!!.setItems(context, request.data)
                // The selection is applied after setItems, so the fragment's playback state is
                // marked on the new items.
                fragment.stationsAdapter!!.updateSelected(fragment.isPlaying, fragment.currentPlayable)
            }
            // An empty result shows the empty message and leaves the list hidden from the Loading
            // state.
            if (request.data!!.isEmpty()) {
                fragment.binding.tvEmpty.text = fragment.getString(R.string.TRANS_GENERAL_LIST_EMPTY)
                fragment.binding.tvEmpty.visibility = View.VISIBLE
            } else {
                fragment.binding.tvEmpty.visibility = View.GONE
                fragment.binding.rvRadiosList.visibility = View.VISIBLE
            }
        } else if (request is AppAsyncRequest.Failed) {
            fragment.binding.pbLoading.visibility = View.GONE
            fragment.binding.tvEmpty.text = fragment.getString(R.string.TRANS_DATABASE_ERROR)
            fragment.binding.tvEmpty.visibility = View.VISIBLE
        }
    }

}
