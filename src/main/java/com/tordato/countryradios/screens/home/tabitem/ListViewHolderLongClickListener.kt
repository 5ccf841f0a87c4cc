/*
 * Handles a long press on a list row by notifying the owning adapter's item action listener.
 */
package com.tordato.countryradios.screens.home.tabitem

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ListViewHolderLongClickListener(val holder: HomeTabItemAdapter.ListViewHolder<*>) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        // Holders that are not bound to an adapter position are ignored.
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            val adapter = holder.adapter.get()
            adapter?.onItemActionListener?.onItemLongClicked()
        }
        // Returning true consumes the long press, so no normal click follows it.
        return true
    }
}
