/*
 * Backs a reorderable favorites list: each row shows a favorite's title, subtitle and image, plus
 * a delete button and a drag handle. onCreateViewHolder gives every ViewHolder the adapter's
 * listener, and onBindViewHolder fills the row from mutableItems and wires both controls to that
 * listener. The adapter never changes or refreshes the list itself, so the owner must update
 * mutableItems and notify the adapter.
 */
package com.tordato.countryradios.screens.reorderfavorites

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.garlano.ituner.repositories.model.UserSelectableHolder
import com.tordato.countryradios.databinding.CrItemReorderFavoritesBinding
import com.tordato.radios.my.R
import com.squareup.picasso.Picasso

class ReorderFavoritesAdapter(context: Context, val listener: UserActions) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface UserActions {
        fun onDragStart(viewHolder: ViewHolder)
        fun onDelete(id: Long, position: Int)
    }

    /**
     * Read by position in onBindViewHolder and sized by getItemCount; replacing or reordering it
     * without a notify call leaves rows stale.
     */
    var mutableItems : MutableList<UserSelectableHolder> = mutableListOf()

    /**
     * Resolved once and shared by every row; the !! makes construction throw if the drawable
     * cannot be loaded.
     */
    val itemPlaceholder: Drawable = AppCompatResources.getDrawable(context, R.drawable.mytuner_vec_placeholder_stations)!!

    override fun getItemCount() = mutableItems.size

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).run {
            val item = mutableItems[position]
            binding.run {
                val selectable = item.selectable

                title.text = selectable.getTitle(itemView.context)
                subtitle.text = selectable.getSubTitle(itemView.context)

                // The placeholder shows until the image arrives, and again if the load fails.
                Picasso.get()
                    .load(selectable.getImageURL(true))
                    .placeholder(itemPlaceholder)
                    .into(icon)

                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // adapterPosition is read when the click happens, not at bind time, so it
                    // follows moves made by dragging.
                    delete.setOnClickListener { userActions.onDelete(selectable.objectId, adapterPosition) }
                    // Start dragging as soon as the handle is touched
                    dragHandle.setOnTouchListener { _, event ->
                        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                            userActions.onDragStart(holder)
                        }
                        // Returning false leaves the touch unconsumed, so the handle's other touch
                        // handling still runs.
                        false
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            CrItemReorderFavoritesBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            listener
        )
    }

    class ViewHolder(val binding: CrItemReorderFavoritesBinding, val userActions: UserActions) : RecyclerView.ViewHolder(binding.rootView)
}
