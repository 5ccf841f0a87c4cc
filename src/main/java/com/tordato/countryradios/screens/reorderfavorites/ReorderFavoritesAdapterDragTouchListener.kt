package com.tordato.countryradios.screens.reorderfavorites

import android.view.MotionEvent
import android.view.View

/**
 * Starts dragging the holder as soon as the drag handle is pressed.
 */
class ReorderFavoritesAdapterDragTouchListener(private val holder: ReorderFavoritesAdapter.ViewHolder) : View.OnTouchListener {
    /**
     * Only the press starts a drag; the handle never needs a long press.
     */
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            holder.userActions.onDragStart(holder)
        }
        // Returning false leaves the event unconsumed, so the view's other touch handling still
        // runs.
        return false
    }
}
