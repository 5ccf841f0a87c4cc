/*
 * Updates the stations screen as the regions request moves through its states. Loading shows the
 * progress bar and hides the empty text, the region picker and the station list. Success fills the
 * regions adapter and sets the spinner position. Failure shows a database error message.
 */
package com.tordato.countryradios.screens.stations

import android.view.View

import androidx.lifecycle.Observer

import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import com.tordato.radios.my.R

class StationsFragmentRegionsObserver(private val fragment: StationsFragment) : Observer<Any> {
    override fun onChanged(dataRequest: Any) {
        // The generic part of this cast is unchecked, but any value that is not an AppAsyncRequest
        // throws ClassCastException here.
        val request = dataRequest as AppAsyncRequest<RegionsUiData?>
        if (request == AppAsyncRequest.Loading) {
            fragment.binding.pbLoading.visibility = View.VISIBLE
            fragment.binding.tvEmpty.visibility = View.GONE
            fragment.binding.regionsWrapper.visibility = View.GONE
            fragment.binding.rvRadiosList.visibility = View.GONE
        } else if (request is AppAsyncRequest.Success) {
            // The region picker is shown only when hasStates is true.
            fragment.binding.regionsWrapper.visibility = if (request.data!!.hasStates) View.VISIBLE else View.GONE
            if (fragment.regionsAdapter != null) {
                val regions = request.data!!.regions
                // Replace the items quietly, then notify once when the new ones are added
                fragment.regionsAdapter!!.setNotifyOnChange(false)
                fragment.regionsAdapter!!.clear()
                fragment.regionsAdapter!!.setNotifyOnChange(true)
                fragment.regionsAdapter!!.addAll(regions)
            }
            // A position of -1 means there is no region to select. The false argument makes the
            // selection without animation.
            if (request.data!!.selectedPosition != -1) {
                fragment.binding.regionSpinner.setSelection(request.data!!.selectedPosition, false)
            }
        } else if (request is AppAsyncRequest.Failed) {
            // On failure, the other views keep whatever visibility they already had.
            fragment.binding.pbLoading.visibility = View.GONE
            fragment.binding.tvEmpty.text = fragment.getString(R.string.TRANS_DATABASE_ERROR)
            fragment.binding.tvEmpty.visibility = View.VISIBLE
        }
    }

}
