/*
 * Displays a list of regions, binding each region's name and a formatted station count into an
 * inflated row. Each view holder keeps a weak reference to its adapter and attaches a
 * RegionsListViewHolderClickListener to its row. Callers receive clicks through the nullable
 * itemClickListener.
 */
package com.tordato.countryradios.screens.regions

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlano.android.weak
import com.garlano.ituner.repositories.model.RegionData
import com.tordato.countryradios.databinding.CrRegionsItemBinding
import com.tordato.radios.my.R
import java.lang.ref.WeakReference

/**
 * The adapter used to show regions in the list
 */
class RegionsListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var regions: List<RegionData> = listOf()

    var itemClickListener: ItemClickedListener? = null

    override fun getItemCount(): Int = regions.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = regions[position]

        // This cast holds because onCreateViewHolder only creates RegionsListViewHolder instances.
        holder as RegionsListViewHolder
        with(holder.binding) {
            regionTitle.text = item.name
            // The count is passed to the format string as text, so 12 stations become the argument
            // "12".
            regionStationsCount.text = holder.itemView.context.getString(
                R.string.TRANS_COUNT_LABEL_STATIONS,
                item.stationsCount.toString()
            )
        }
    }

    /**
     * The adapter is passed to each holder only as a weak reference, so the holders do not keep it
     * strongly reachable.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        RegionsListViewHolder(
            CrRegionsItemBinding.bind(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.cr_regions_item, parent, false)
            ),
            weak(this)
        )

    class RegionsListViewHolder(
        val binding: CrRegionsItemBinding,
        val owner: WeakReference<RegionsListAdapter>
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            itemView.setOnClickListener(RegionsListViewHolderClickListener(this))
        }
    }

    interface ItemClickedListener {
        fun onItemClicked(regionData: RegionData, position: Int)
    }
}
