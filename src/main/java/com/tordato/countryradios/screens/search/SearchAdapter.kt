/*
 * Shows search results in a RecyclerView as grid cells or list rows, with native ads mixed in
 * through the ContentNativeAdsAdapter base. One grid flag picks the view type, span sizes, square
 * ratio and ad layout, so it is read again at every call rather than stored per row. A full bind
 * loads artwork through Picasso behind a shared placeholder, and list rows also read their
 * favorite state from the database. A currently playing index into itemsUnion marks one row as
 * selected. Payload binds refresh only that selection and the favorite icon. Holders reach the
 * adapter only through a WeakReference and ignore clicks once it is gone.
 */
package com.tordato.countryradios.screens.search

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.garlano.android.weak
import com.garlano.ituner.MyApplication
import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId
import com.garlano.ituner.ui.view.SquareRelativeLayout
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity
import com.tordato.countryradios.base.adapters.ContentNativeAdsAdapter
import com.tordato.countryradios.base.adapters.injectAdsOnGrid
import com.tordato.countryradios.base.adapters.injectAdsOnList
import com.tordato.countryradios.base.adapters.utils.ItemNativeAdUnion
import com.tordato.radios.my.R
import com.squareup.picasso.Picasso
import java.lang.ref.WeakReference

class SearchAdapter(context: Context, private val gridSpanCount: Int) : ContentNativeAdsAdapter<UserSelectable>() {
    /**
     * Ads already injected keep the layout chosen when they were injected; later view types, spans
     * and binds follow the new value.
     */
    var isGridModeEnabled: Boolean = false
    var onItemActionListener: OnItemActionListener? = null

    /**
     * Loaded once and used by every row as both placeholder and error image; the !! throws during
     * construction if the drawable cannot be loaded.
     */
    val itemPlaceholder: Drawable = AppCompatResources.getDrawable(context, R.drawable.mytuner_vec_placeholder_stations)!!

    /**
     * Index into itemsUnion, so it counts ad entries too, and is compared directly with adapter
     * positions when binding.
     */
    var currentlyPlayingIndex: Int = RecyclerView.NO_POSITION

    override fun getAdSpanSize(resources: Resources) = resources.getInteger(if (isGridModeEnabled) R.integer.v_best_span_ad_grid else R.integer.v_best_span_ad_list)
    override fun getContentSpanSize(resources: Resources) = resources.getInteger(if (isGridModeEnabled) R.integer.v_best_span_item_grid else R.integer.v_best_span_item_list)

    /**
     * Every content row gets the same type, decided by the mode when this is called; the position
     * is not consulted.
     */
    override fun getContentViewType(position: Int): Int {
        return if (isGridModeEnabled) VIEW_TYPE_GRID else VIEW_TYPE_LIST
    }

    override fun getContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_GRID -> GridViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.v_best_grid_item, parent, false), weak)
            VIEW_TYPE_LIST -> ListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.v_best_list_item, parent, false), weak)
            else -> throw IllegalArgumentException("Unrecognized viewType=$viewType")
        }
    }

    /**
     * Both modes use the same small native ad layout; only grid injection is told the span count.
     */
    override fun injectNativeAds(context: Context, items: List<UserSelectable>): List<ItemNativeAdUnion<UserSelectable>> {
        return if (isGridModeEnabled) {
            context.injectAdsOnGrid(items, R.layout.v_best_native_ad_small_v4, gridSpanCount)
        } else {
            context.injectAdsOnList(items, R.layout.v_best_native_ad_small_v4)
        }
    }

    /**
     * When getContentItem returns null, only the square ratio and selection state at the end are
     * applied.
     */
    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val contentItem = getContentItem(position)

        if (contentItem != null) {
            if (holder is GridViewHolder) {
                val picasso = Picasso.get()
                // Cancelling first keeps an earlier load for this recycled view from landing after
                // the new item is shown.
                picasso.cancelRequest(holder.ivIcon)
                holder.tvTitle.text = contentItem.getTitle(holder.itemView.context)
                // Set before any load so a row with a null or empty URL does not keep the previous
                // item's image.
                holder.ivIcon.setImageDrawable(itemPlaceholder)
                contentItem.getImageURL(true)?.let { url ->
                    if (url.isNotEmpty()) {
                        picasso.load(url)
                                .placeholder(itemPlaceholder)
                                .error(itemPlaceholder)
                                .into(holder.ivIcon)
                    }
                }
            } else if (holder is ListViewHolder) {
                val title = contentItem.getTitle(holder.itemView.context)
                val subTitle = contentItem.getSubTitle(holder.itemView.context)

                holder.tvTitle.text = title
                holder.tvSubtitle.text = subTitle

                val url = contentItem.getImageURL(true)

                holder.ivIcon?.let { ivIcon ->
                    val picasso = Picasso.get()
                    picasso.cancelRequest(ivIcon)
                    ivIcon.setImageDrawable(itemPlaceholder)
                    if (url != null && url.isNotEmpty()) {
                        // Tagged with the row's context, so these loads can be paused or cancelled
                        // as a group; grid loads carry no tag.
                        picasso.load(url)
                                .tag(holder.itemView.context)
                                .placeholder(itemPlaceholder)
                                .error(itemPlaceholder)
                                .into(ivIcon)
                    }
                }

                // Queries the database on every full bind to choose the filled or outline favorite
                // icon.
                val favoriteEnabled = UserSelectedEntity.isFavorite(MyApplication.getInstance().daoSession, contentItem)
                // Requires list layouts to contain ib_icon_fav; the !! throws if findViewById
                // found none.
                holder.ibFav!!.setImageResource(if (favoriteEnabled) R.drawable.cr_grid_action_favorite_filled else R.drawable.cr_grid_action_favorite)
                holder.ibFav!!.visibility = View.VISIBLE
            }
        }

        (holder.itemView as? SquareRelativeLayout)?.let {
            // Any holder whose root is a SquareRelativeLayout gets a ratio of one over the span;
            // for example, a span value of 2 gives setRatio(0.5f).
            val itemSpanSize = it.resources.getInteger(if (isGridModeEnabled) R.integer.v_best_span_item_grid else R.integer.v_best_span_item_list)
            it.setRatio(1f / itemSpanSize)
        }
        holder.itemView.isSelected = position == currentlyPlayingIndex
    }

    /**
     * Positions shift when content changes, so the old index is dropped rather than left on an
     * unrelated row.
     */
    override fun onContentItemsChanged() {
        currentlyPlayingIndex = RecyclerView.NO_POSITION
    }

    fun updateAllViews() {
        // The true payload routes every row through the payload bind, which refreshes only the
        // favorite icon and selection.
        notifyItemRangeChanged(0, itemCount, true)
    }

    /**
     * Example: the old index is 4 and the playing id matches the entry at 7, so row 4 gets a full
     * rebind and row 7 gets a payload bind. If no entry matches, indexOfFirst returns -1, which
     * equals NO_POSITION.
     */
    fun updateSelected(isPlaying: Boolean, id: MediaServiceMediaId?) {
        val previousIndex = currentlyPlayingIndex
        currentlyPlayingIndex = if (id != null && itemsUnion.isNotEmpty() && isPlaying) {
            itemsUnion.indexOfFirst { it is ItemNativeAdUnion.Item && id.equalsMediaId(it.value.mediaID) }
        } else {
            RecyclerView.NO_POSITION
        }

        if (previousIndex != RecyclerView.NO_POSITION) {
            // No payload here, so the row that was playing before is fully rebound, with its image
            // reloaded.
            notifyItemChanged(previousIndex)
        }
        if (currentlyPlayingIndex != RecyclerView.NO_POSITION) {
            notifyItemChanged(currentlyPlayingIndex, true)
        }
    }

    /**
     * Returns true only after handling a payload; with no payloads it returns false and leaves the
     * holder untouched.
     */
    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>): Boolean {
        if (payloads.isNullOrEmpty()) {
            return false
        }

        // Grid rows show no favorite icon, so only list rows refresh it.
        if (holder is ListViewHolder) {
            val contentItem = getContentItem(position)
            val favoriteEnabled = UserSelectedEntity.isFavorite(MyApplication.getInstance().daoSession, contentItem)
            holder.ibFav!!.setImageResource(if (favoriteEnabled) R.drawable.cr_grid_action_favorite_filled else R.drawable.cr_grid_action_favorite)
            holder.ibFav!!.visibility = View.VISIBLE
        }

        holder.itemView.isSelected = position == currentlyPlayingIndex
        return true
    }

    interface OnItemActionListener {
        fun onFavoriteClicked(item: UserSelectable)
        fun onItemClicked(item: UserSelectable)
    }

    //region Classes
    class GridViewHolder(itemView: View, val adapter: WeakReference<SearchAdapter>) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val adapterInstance = this.adapter.get() ?: return

            // Clicks on a holder that has no adapter position are dropped.
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                val contentItem = adapterInstance.getContentItem(position)
                if (contentItem != null) {
                    adapterInstance.onItemActionListener?.onItemClicked(contentItem)
                }
            }
        }
    }

    class ListViewHolder(itemView: View, val adapter: WeakReference<SearchAdapter>) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * findViewById may return null, so the favorite button and icon are optional here, unlike
         * the two text views.
         */
        val ibFav: ImageButton? = itemView.findViewById(R.id.ib_icon_fav)
        val ivIcon: ImageView? = itemView.findViewById(R.id.iv_icon)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val tvSubtitle: TextView = itemView.findViewById(R.id.tv_subtitle)

        init {
            ibFav?.setOnClickListener(this)
            itemView.setOnClickListener(this)
        }

        /**
         * One listener serves both the favorite button and the whole row, and the clicked view's
         * id tells them apart.
         */
        override fun onClick(view: View?) {
            val adapterInstance = this.adapter.get() ?: return

            val position = adapterPosition

            if (position != RecyclerView.NO_POSITION) {
                val id = view!!.id
                if (ibFav != null && id == ibFav.id) {
                    val contentItem = adapterInstance.getContentItem(position)
                    if (contentItem != null) {
                        adapterInstance.onItemActionListener?.onFavoriteClicked(contentItem)
                        // After the listener has handled the click, a payload change redraws only
                        // this row's favorite icon and selection.
                        adapterInstance.notifyItemChanged(position, true)
                    }
                } else if (id == itemView.id) {
                    val contentItem = adapterInstance.getContentItem(position)
                    if (contentItem != null) {
                        adapterInstance.onItemActionListener?.onItemClicked(contentItem)
                    }
                }
            }
        }
    }
    //endregion

    companion object {
        /**
         * These values are the content view types that getContentViewHolder accepts; any other
         * type throws.
         */
        private const val VIEW_TYPE_GRID = 1
        private const val VIEW_TYPE_LIST = 2
    }
}
