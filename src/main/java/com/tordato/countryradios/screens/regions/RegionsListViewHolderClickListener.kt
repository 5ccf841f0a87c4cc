/*
 * Hands a click on a regions row to the owning adapter's item listener, with the region at that
 * position.
 */
package com.tordato.countryradios.screens.regions

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RegionsListViewHolderClickListener(
  private val holder: RegionsListAdapter.RegionsListViewHolder
) : View.OnClickListener {

  override fun onClick(view: View?) {
    // Skipped at NO_POSITION, so regions is never indexed with -1.
    if (holder.adapterPosition != RecyclerView.NO_POSITION) {
      holder.owner.get()?.apply {
        itemClickListener?.onItemClicked(regions[holder.adapterPosition], holder.adapterPosition)
      }
    }
  }
}
