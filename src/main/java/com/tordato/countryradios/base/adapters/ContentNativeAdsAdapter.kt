/*
 * Base RecyclerView adapter that interleaves content items of type T with native ad views in one
 * list, itemsUnion. Subclasses choose where ads go through injectNativeAds and render content
 * through the abstract hooks, while this class creates and binds ad holders and reports grid span
 * sizes. setItems and refreshLayoutForNativeAds both go through replaceNativeAds, which destroys
 * the old ads and rebuilds the list, injecting ads only for free users. onDestroy releases
 * whatever ads remain.
 */
package com.tordato.countryradios.base.adapters

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.recyclerview.widget.RecyclerView
import com.garlano.ituner.MyApplication
import com.garlano.ituner.application.AppSettingsManager
import com.garlano.ituner.ui.view.SquareRelativeLayout
import com.tordato.countryradios.base.adapters.utils.ItemNativeAdUnion
import com.tordato.radios.my.R

abstract class ContentNativeAdsAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Positions from RecyclerView index straight into this mixed list, so a content item's
     * position is shifted by every ad before it.
     */
    val itemsUnion = mutableListOf<ItemNativeAdUnion<T>>()

    override fun getItemViewType(position: Int): Int {
        // View type 0 is reserved for ads, so getContentViewType must return other values or
        // content rows would get ad holders.
        return when (itemsUnion[position]) {
            is ItemNativeAdUnion.NativeAd -> 0
            else -> getContentViewType(position)
        }
    }

    override fun getItemCount(): Int {
        return itemsUnion.size
    }

    fun refreshLayoutForNativeAds(context: Context) {
        // This collects the content items, not the ads, so the ads are rebuilt
        // around the current content.
        val displayedItems = itemsUnion.filterIsInstance<ItemNativeAdUnion.Item<T>>()
        replaceNativeAds(context, displayedItems.map { it.value })

        // Everything is redrawn because ad slots may have been added or removed.
        notifyDataSetChanged()
    }

    fun onDestroy() {
        itemsUnion.forEach { item ->
            if(item is ItemNativeAdUnion.NativeAd) {
                item.nativeAd.onDestroy()
            }
        }
    }

    /**
     * Returns null when the position holds an ad rather than content.
     */
    fun getContentItem(position: Int): T? {
        return (itemsUnion[position] as? ItemNativeAdUnion.Item<T>)?.value
    }

    fun replaceNativeAds(context: Context, contentItems: List<T>) {
        // remove existing nativeAds
        itemsUnion.forEach { item ->
            if(item is ItemNativeAdUnion.NativeAd) {
                item.nativeAd.onDestroy()
            }
        }

        itemsUnion.removeAll { it is ItemNativeAdUnion.NativeAd }

        // Paid users get the plain content list with no ad slots.
        val itemUnions = if (AppSettingsManager.getInstance().isFree) {
            injectNativeAds(context, contentItems)
        } else {
            contentItems.map { ItemNativeAdUnion.Item(it) }
        }


        // The old list is replaced wholesale by one built only from contentItems, so content not
        // passed in is dropped.
        itemsUnion.clear()
        itemsUnion.addAll(itemUnions)
    }

    abstract fun injectNativeAds(
        context: Context,
        contentItems: List<T>
    ): List<ItemNativeAdUnion<T>>

    fun setItems(context: Context, items: List<T>) {
        // Removal is reported with the old size before the rebuild and insertion with the new size
        // after it, because ad injection can change the count.
        if (itemsUnion.isNotEmpty()) {
            notifyItemRangeRemoved(0, itemsUnion.size)
        }

        replaceNativeAds(context, items)

        onContentItemsChanged()

        notifyItemRangeInserted(0, itemsUnion.size)
    }

    fun getSpanSize(resources: Resources, position: Int): Int {
        return when(itemsUnion[position]) {
            is ItemNativeAdUnion.NativeAd -> getAdSpanSize(resources)
            else -> getContentSpanSize(resources)
        }
    }

    abstract fun getContentViewType(position: Int): Int
    abstract fun getContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    abstract fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    abstract fun onBindContentViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ): Boolean

    abstract fun getAdSpanSize(resources: Resources): Int

    abstract fun getContentSpanSize(resources: Resources): Int

    abstract fun onContentItemsChanged()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AdViewHolder -> {
                // The ad view is reused across binds; it is detached from any earlier parent first
                // because a View can have only one parent and addView would otherwise throw.
                val nativeAd = itemsUnion[position] as ItemNativeAdUnion.NativeAd

                val adView = nativeAd.nativeAd
                (adView.parent as? ViewGroup)?.removeView(adView)

                holder.container.removeAllViews()
                holder.container.addView(adView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))

                // Loading starts only when the ad reports it can reload, and passes the user's
                // personalized-ads consent state.
                when {
                    adView.canReload() -> {
                        val arePersonalizedAdsDisabled =
                            MyApplication.getInstance().adsConsentModule.arePersonalizedAdsDisabled()
                        adView.startLoading(arePersonalizedAdsDisabled)
                    }
                }
            }

            else -> onBindContentViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // The subclass returns true when it handled the payload update itself; otherwise a full
        // bind runs, which also covers ad holders.
        if (!onBindContentViewHolder(holder, position, payloads)) {
            onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.v_best_ad_item, parent, false)
                // The ratio is the inverse of the ad span, e.g. a span of 2 gives 0.5.
                val ratio = 1.0f / getAdSpanSize(parent.context.resources)
                AdViewHolder(view, ratio)
            }
            else -> {
                getContentViewHolder(parent, viewType)
            }
        }

    }

    class AdViewHolder(itemView: View, adRatio: Float) : RecyclerView.ViewHolder(itemView) {
        val container: ViewGroup = itemView.findViewById(R.id.ad_container)

        init {
            // The ratio is applied only when the inflated root is a SquareRelativeLayout; other
            // roots ignore it.
            if (itemView is SquareRelativeLayout) {
                itemView.setRatio(adRatio)
            }
        }
    }

}
