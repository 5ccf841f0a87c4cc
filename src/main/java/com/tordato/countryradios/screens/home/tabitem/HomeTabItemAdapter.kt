/*
 * Binds UserSelectable items into a RecyclerView as grid cells or list rows, with native ads
 * placed among them by the base adapter. isGridModeEnabled decides the view type, the span sizes,
 * the square ratio and the ad-injection variant used. currentlyPlayingIndex marks the playing row.
 * updateSelected sets it and onContentItemsChanged clears it. Holders keep only a WeakReference to
 * the adapter and forward clicks to onItemActionListener. Favorite and selection changes are
 * pushed with a true payload, which the payload overload of onBindContentViewHolder handles by
 * refreshing just the favorite icon and the selected state.
 */
package com.tordato.countryradios.screens.home.tabitem

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnLongClickListener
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

/**
 * Adapter for the home tab items, shown either as a grid or as a list, with native ads injected.
 */
class HomeTabItemAdapter<T : UserSelectable>(
    context: Context,
    val gridSpanCount: Int
) : ContentNativeAdsAdapter<T>() {
    /**
     * This is read in view-type, span, ratio and ad-injection decisions, so it should match the
     * layout manager the list uses.
     */
    var isGridModeEnabled: Boolean = false
    /**
     * Index into itemsUnion, which includes ad slots. It is also used directly as an adapter
     * position. -1 means no row is highlighted.
     */
    var currentlyPlayingIndex: Int= -1
    val itemPlaceholder: Drawable = AppCompatResources.getDrawable(context, R.drawable.mytuner_vec_placeholder_stations)!!
    /**
     * The contravariant type lets a listener written for any supertype of T be attached.
     */
    var onItemActionListener: OnItemActionListener<in T>? = null

    override fun getContentViewType(position: Int): Int {
        return if (isGridModeEnabled) CONTENT_ITEM_GRID else CONTENT_ITEM_LIST
    }

    override fun getContentViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder{

        // Each holder gets a weak reference to this adapter, so a holder never keeps the adapter
        // alive. Any type other than the two constants throws.
        return when (viewType) {
            CONTENT_ITEM_GRID -> GridViewHolder<T>(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.v_best_grid_item, parent, false),
                    weak(this)
                )
            CONTENT_ITEM_LIST -> ListViewHolder<T>(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.v_best_list_item, parent, false),
                    weak(this)
                )
            else -> throw IllegalArgumentException("Unrecognized viewType=$viewType")
        }
    }

    override fun getAdSpanSize(resources: Resources): Int {
        return resources.getInteger(
            if (isGridModeEnabled) R.integer.v_best_span_ad_grid else R.integer.v_best_span_ad_list
        )
    }


    override fun getContentSpanSize(resources: Resources): Int {

        return resources.getInteger(

            if (isGridModeEnabled) R.integer.v_best_span_item_grid else R.integer.v_best_span_item_list

            )

    }

    /**
     * A null content item skips the view-specific binding. The ratio and selected state below are
     * still applied.
     */
    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item: T? = getContentItem(position)

        /* Binding of UI attributes with data objects */
        if(item == null){

        } else if(holder is GridViewHolder<*>) {
            val gridHolder = holder as GridViewHolder<T>
            val picasso: Picasso = Picasso.get()

            // This cancels any load still running for this recycled ImageView, so an image
            // requested for its previous item cannot land on the new one.
            picasso.cancelRequest(gridHolder.ivIcon)

            gridHolder.tvTitle.text = item.getTitle(gridHolder.itemView.context)
            // The placeholder is set first, so a null or empty URL leaves it showing and no
            // request is made.
            gridHolder.ivIcon.setImageDrawable(itemPlaceholder)

            val imageURL: String? = item.getImageURL(true)
            if(imageURL != null && imageURL.isNotEmpty()){
                picasso.load(imageURL)
                    .placeholder(itemPlaceholder)
                    .error(itemPlaceholder)
                    .into(gridHolder.ivIcon)
            }

        } else if(holder is ListViewHolder<*>){
            val listHolder = holder as ListViewHolder<T>
            val title: CharSequence = item.getTitle(listHolder.itemView.context)
            val subtitle: CharSequence = item.getSubTitle(listHolder.itemView.context)

            listHolder.tvTitle.text = title
            listHolder.tvSubtitle.text = subtitle
            val imageURL: String? = item.getImageURL(true)

            // ivIcon is nullable because findViewById returns null when the inflated layout has no
            // iv_icon. In that case no image work is done.
            listHolder.ivIcon?.let {
                val picasso: Picasso = Picasso.get()
                picasso.cancelRequest(it)
                it.setImageDrawable(itemPlaceholder)
                if(imageURL == null || imageURL.isEmpty()){
                    return@let
                }
                // Unlike the grid path, list requests are tagged with the item view's context.
                picasso.load(imageURL)
                    .tag(listHolder.itemView.context)
                    .placeholder(itemPlaceholder)
                    .error(itemPlaceholder)
                    .into(it)
            }

            // The favorite state is queried from the database on every full bind of a list row.
            val favIcon: Int = if (UserSelectedEntity.isFavorite(MyApplication.getInstance().daoSession, item)) {
                R.drawable.cr_grid_action_favorite_filled
            } else  {
                R.drawable.cr_grid_action_favorite
            }

            // This throws if the list layout lacks ib_icon_fav.
            val favButton: ImageButton = listHolder.ibFav!!
            favButton.setImageResource(favIcon)
            favButton.visibility = View.VISIBLE

        }

        val itemView: View = holder.itemView
        if(itemView is SquareRelativeLayout) {
            // The ratio is the reciprocal of the item span integer for the current mode. For
            // example, a span value of 2 gives a ratio of 0.5.
            itemView.setRatio( 1f / itemView.resources.getInteger(
                if (isGridModeEnabled) R.integer.v_best_span_item_grid else R.integer.v_best_span_item_list
            ) )
        }
        // The playing row is marked through the view's selected state.
        itemView.setSelected(position == currentlyPlayingIndex)
    }

    override fun onContentItemsChanged() {
        // The old index could point at a different row once the items change, so it is cleared.
        currentlyPlayingIndex = -1
    }
    // Update all views (elements of the list)
    fun updateAllViews() {
        // itemCount covers every row, ads included. Each row is rebound with the true payload.
        notifyItemRangeChanged(0, itemCount, true)
    }

    /**
     * Example: with itemsUnion [Item A, Ad, Item B], B playing and the old index 0, newPosition
     * becomes 2. Row 0 then gets a full rebind and row 2 a payload rebind. When nothing is
     * playing, currentPlayable is null or nothing matches, newPosition is -1 and only the old row
     * is refreshed.
     */
    fun updateSelected(isPlaying: Boolean, currentPlayable: MediaServiceMediaId?) {
        val oldPosition: Int = currentlyPlayingIndex
        val newPosition: Int
        if (currentPlayable == null || itemsUnion.isEmpty()) {
            newPosition = -1
        } else if (isPlaying) {
            newPosition =
                currentPlayable.let{itemsUnion.indexOfFirst { it is ItemNativeAdUnion.Item && currentPlayable.equalsMediaId(it.value.mediaID) }}
        } else {
            newPosition = -1
        }
        currentlyPlayingIndex = newPosition
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition)
        }
        if (currentlyPlayingIndex != -1) {
            // The payload lets the new item be rebound without a full rebind.
            notifyItemChanged(
                /* position = */ currentlyPlayingIndex,
                /* payload = */ true
            )
        }
    }

    /**
     * The grid variant also receives gridSpanCount. The mode is read at the moment ads are
     * injected.
     */
    override fun injectNativeAds(context: Context, items: List<T>): List<ItemNativeAdUnion<T>> {
        return if (isGridModeEnabled) {
            context.injectAdsOnGrid(
                items,
                R.layout.v_best_native_ad_small_v4,
                gridSpanCount
            )
        } else {
            context.injectAdsOnList(
                items,
                R.layout.v_best_native_ad_small_v4
            )
        }
    }

    override fun onBindContentViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>
    ): Boolean {
        // Returning false hands the bind to the full bind path.
        return if (payloads.isEmpty()) {
            false /* Not handled here. Go to another method.*/
        } else if (holder is ListViewHolder<*>) {
            /* List Mode */
            val isFavorite: Boolean = UserSelectedEntity.isFavorite(
                MyApplication.getInstance().daoSession,
                getContentItem(position)
            )

            val favIcon: Int = if (isFavorite) {
                R.drawable.cr_grid_action_favorite_filled
            } else {
                R.drawable.cr_grid_action_favorite
            }
            val favButton: ImageButton = holder.ibFav!!
            favButton.setImageResource(favIcon)
            favButton.visibility = View.VISIBLE

            holder.itemView.isSelected = position == currentlyPlayingIndex
            true
        } else {
            /* Grid Mode */
            holder.itemView.isSelected = position == currentlyPlayingIndex
            true
        }
    }

    /**
     * Holds the views of one list row. The row and the favorite button share a single click
     * handler, and clicks are told apart by view id.
     */
    class ListViewHolder<T : UserSelectable>(
        itemView: View,
        val adapter: WeakReference<HomeTabItemAdapter<T>>
    ) : RecyclerView.ViewHolder(itemView), OnClickListener {
        /**
         * ivIcon and ibFav are nullable because the list layout may lack those views.
         */
        val ivIcon: ImageView? = itemView.findViewById(R.id.iv_icon)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val tvSubtitle: TextView = itemView.findViewById(R.id.tv_subtitle)
        val ibFav: ImageButton? = itemView.findViewById(R.id.ib_icon_fav)

        init {

            if (ibFav != null) {
                ibFav.setOnClickListener(this)
            }
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(ListItemLongClickListener(this))

        }

        override fun onClick(view: View?) {

            val adapter: HomeTabItemAdapter<T>? = adapter.get()

            if(adapter == null){
                return
            }

            // adapterPosition is NO_POSITION while the holder is detached from the data, for
            // example during removal. Such clicks are dropped.
            val position = adapterPosition

            if(position == RecyclerView.NO_POSITION){
                return
            }

            val clickedButton: Int = view!!.id
            // When ibFav is absent, favoriteButton is null, so only the row-click branch can
            // match.
            val favoriteButton: Int? = ibFav?.id

            if (clickedButton == favoriteButton) { // favorite button click it
                val item = adapter.getContentItem(position)

                item?.let {
                    val onItemActionListener = adapter.onItemActionListener
                    if (onItemActionListener != null) {
                        onItemActionListener.onFavoriteClicked(item)
                    }
                    // This runs after the listener, so the payload rebind reads the favorite state
                    // it may have just changed.
                    adapter.notifyItemChanged(position, true)
                }

            } else if (clickedButton == itemView.id) { // main area click it
                val item = adapter.getContentItem(position)

                item?.let {
                    val onItemActionListener = adapter.onItemActionListener
                    if (onItemActionListener != null) {
                        onItemActionListener.onItemClicked(item)
                    }
                }
            }
        }
    }

    /**
     * Always returns true, so a long press is consumed even when nothing is notified.
     * onItemLongClicked is called only when the row resolves to a non-null item, and the item
     * itself is not passed.
     */
    private class ListItemLongClickListener<T : UserSelectable>(val holder: ListViewHolder<T>) :
        OnLongClickListener {
        override fun onLongClick(view: View): Boolean {
            val adapter: HomeTabItemAdapter<T>? = holder.adapter.get()
            if(adapter == null){
                return true
            }
            val position: Int = holder.adapterPosition
            if(position == RecyclerView.NO_POSITION){
                return true
            }
            val content: T? = adapter.getContentItem(position)
            var onItemLongClickListener: OnItemActionListener<in T>? = null
            if(content != null){
                onItemLongClickListener = adapter.onItemActionListener
            }
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClicked()
            }
            return true
        }
    }

    /**
     * Grid cells have no favorite button, so a click only reaches onItemClicked.
     */
    class GridViewHolder<T : UserSelectable>(itemView: View, val adapter: WeakReference<HomeTabItemAdapter<T>>  ) :
        RecyclerView.ViewHolder(itemView), OnClickListener {
        val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)

        init {
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(GridItemLongClickListener(this))
        }

        override fun onClick(view: View) {

            val adapter: HomeTabItemAdapter<T>? = adapter.get()
            if(adapter == null){
                return
            }
            val position = adapterPosition

            if(position == RecyclerView.NO_POSITION){
                return
            }

            val item = adapter.getContentItem(position)

            item?.let{
                val onItemClickListener = adapter.onItemActionListener

                if(onItemClickListener != null){
                    onItemClickListener.onItemClicked(item)
                }
            }
        }
    }

    /**
     * Mirrors the list long-click handling: it always consumes the press and only notifies when
     * the cell resolves to a non-null item.
     */
    private class GridItemLongClickListener<T : UserSelectable>(val holder: GridViewHolder<T>) :
        OnLongClickListener {
        override fun onLongClick(view: View): Boolean {
            val adapter: HomeTabItemAdapter<T>? = holder.adapter.get()

            if(adapter == null){
                return true
            }

            val position: Int = holder.adapterPosition
            if(position == RecyclerView.NO_POSITION){
                return true;
            }

            val content: T? = adapter.getContentItem(position)
            var onItemLongClickListener: OnItemActionListener<in T>? = null

            if(content != null){
                onItemLongClickListener = adapter.onItemActionListener
            }

            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClicked()
            }
            return true
        }
    }

    companion object {
        /**
         * These are the only view types getContentViewType returns and getContentViewHolder
         * accepts.
         */
        private const val CONTENT_ITEM_GRID = 1
        private const val CONTENT_ITEM_LIST = 2
    }

    /**
     * Callbacks for a row click, a favorite-button click (list rows only) and a long press on a
     * row or cell.
     */
    interface OnItemActionListener<T> {
        fun onItemClicked(item: T)
        fun onFavoriteClicked(item: T)
        fun onItemLongClicked()
    }
}
