/*
 * Mirrors the load state of the regions list in the fragment's views. Loading shows only the
 * progress bar, success shows the list and swaps in the adapter's regions, and failure shows the
 * empty message. Values arrive as Any and are cast, so this must only observe a source of this
 * request type.
 */
package com.tordato.countryradios.screens.regions

import android.view.View
import androidx.lifecycle.Observer
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest

class RegionsListLoadStateObserver(
  private val fragment: RegionsListFragment
) : Observer<Any> {

  override fun onChanged(asyncRequest: Any?) {
    // The element type is the one of the adapter's regions list
    asyncRequest as AppAsyncRequest<List<Nothing>>

    when (asyncRequest) {
      is AppAsyncRequest.Loading -> {
        fragment.binding.pbLoading.visibility = View.VISIBLE
        fragment.binding.regionsList.visibility = View.GONE
        fragment.binding.tvEmpty.visibility = View.INVISIBLE
      }

      is AppAsyncRequest.Success<List<Nothing>> -> {
        fragment.binding.pbLoading.visibility = View.INVISIBLE
        fragment.binding.regionsList.visibility = View.VISIBLE
        fragment.binding.tvEmpty.visibility = View.INVISIBLE

        fragment.adapter?.let { adapter ->
          val items = asyncRequest.data
          // The old count is removed before the regions are replaced so the RecyclerView sees the
          // old rows go and the new ones arrive. With 5 old and 3 new regions, 0..5 is removed and
          // 0..3 inserted.
          adapter.notifyItemRangeRemoved(0, adapter.regions.size)
          adapter.regions = items
          adapter.notifyItemRangeInserted(0, items.size)
        }
      }

      is AppAsyncRequest.Failed -> {
        fragment.binding.pbLoading.visibility = View.INVISIBLE
        fragment.binding.regionsList.visibility = View.GONE
        fragment.binding.tvEmpty.visibility = View.VISIBLE
      }
    }
  }
}
