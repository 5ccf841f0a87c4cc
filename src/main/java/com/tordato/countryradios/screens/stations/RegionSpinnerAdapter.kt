/*
 * Binds region entries to a spinner. The closed spinner inflates `resource` and the open list
 * inflates `itemResource`. Both views show the region's name in the TextView with id `textViewId`,
 * and both reuse the recycled view when one is passed in.
 */
package com.tordato.countryradios.screens.stations

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.garlano.ituner.repositories.model.RegionData
import timber.log.Timber

class RegionSpinnerAdapter(
    context: Context, val resource: Int,
    val itemResource: Int, val textViewId: Int
) : ArrayAdapter<RegionData>(context, itemResource) {

    init {
        // Registers itemResource with the base adapter as well, though getDropDownView below
        // inflates it directly.
        setDropDownViewResource(itemResource)
    }

    override fun getDropDownView(
        position: Int, convertView: View?, parent: ViewGroup
    ): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(itemResource, parent, false)
        view.findViewById<TextView>(textViewId).text = getItem(position)!!.name
        return view
    }

    override fun getItemId(position: Int): Long {
        // Item ids are the regions' own ids, so a selection listener receives the region id; when
        // no id is found, -1 is returned and logged.
        val id = getItem(position)?.id
        return if (id == null) {
            Timber.d("calling getItemId() with invalid position=$position (size=$count)")
            -1
        } else {
            id
        }
    }

    override fun getView(
        position: Int, convertView: View?, parent: ViewGroup
    ): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        view.findViewById<TextView>(textViewId).text = getItem(position)!!.name
        return view
    }
}
