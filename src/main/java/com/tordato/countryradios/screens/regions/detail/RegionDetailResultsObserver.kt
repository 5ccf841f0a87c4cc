/*
 * Mirrors the station list request of the region detail screen in the fragment's views. Loading
 * shows the progress bar, success shows the list and hands the stations to the adapter together
 * with the context, and failure hides the list and shows the empty message. A null or other value
 * makes the cast throw.
 */
package com.tordato.countryradios.screens.regions.detail

import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest

class RegionDetailResultsObserver(
  private val fragment: RegionDetailFragment,
  private val context: Context
) : Observer<Any> {

  override fun onChanged(asyncRequest: Any?) {
    asyncRequest as AppAsyncRequest<List<Radio>>

    when (asyncRequest) {
      is AppAsyncRequest.Loading -> {
        fragment.binding.pbLoading.visibility = View.VISIBLE
        fragment.binding.rvRadiosList.visibility = View.GONE
        fragment.binding.tvEmptyMessage.visibility = View.INVISIBLE
      }

      is AppAsyncRequest.Success<List<Radio>> -> {
        fragment.binding.tvEmptyMessage.visibility = View.INVISIBLE
        fragment.binding.pbLoading.visibility = View.INVISIBLE
        fragment.binding.rvRadiosList.visibility = View.VISIBLE

        // With no adapter the stations are dropped, though the list is still made visible. An
        // empty station list also shows the list rather than the empty message.
        fragment.adapter?.setItems(context, asyncRequest.data)
      }

      is AppAsyncRequest.Failed -> {
        fragment.binding.pbLoading.visibility = View.INVISIBLE
        fragment.binding.rvRadiosList.visibility = View.GONE
        fragment.binding.tvEmptyMessage.visibility = View.VISIBLE
      }
    }
  }
}
