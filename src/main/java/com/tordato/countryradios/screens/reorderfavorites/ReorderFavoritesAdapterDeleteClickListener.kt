package com.tordato.countryradios.screens.reorderfavorites

import android.view.View
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable

/**
 * Reports a delete request for the holder's item at its current adapter position.
 */
class ReorderFavoritesAdapterDeleteClickListener(
    private val holder: ReorderFavoritesAdapter.ViewHolder,
    private val item: UserSelectable) : View.OnClickListener {
    override fun onClick(view: View) {
        // The position is read at click time rather than captured at bind, so it stays correct
        // after earlier rows were moved or removed.
        holder.userActions.onDelete(item.objectId, holder.adapterPosition)
    }
}
