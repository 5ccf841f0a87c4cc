/*
 * Binds podcast episodes into a RecyclerView list that ContentNativeAdsAdapter mixes with native
 * ads, and highlights the episode that is playing. Episode rows are inflated from
 * cr_podcast_episode and filled with a title, a subtitle and an image loaded by Picasso. A tapped
 * row is sent to onItemActionListener through a holder that reaches the adapter by WeakReference.
 * The highlighted row is currentlyPlayingIndex, a position in itemsUnion. updateSelected sets it
 * from a media id, and onContentItemsChanged clears it, so updateSelected has to run again after
 * new items arrive.
 */
package com.tordato.countryradios.screens.podcasts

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
import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId
import com.garlano.ituner.ui.view.SquareRelativeLayout
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode
import com.tordato.countryradios.base.adapters.ContentNativeAdsAdapter
import com.tordato.countryradios.base.adapters.injectAdsOnList
import com.tordato.countryradios.base.adapters.utils.ItemNativeAdUnion
import com.tordato.radios.my.R
import com.squareup.picasso.Picasso

import java.lang.ref.WeakReference

class PodcastDetailAdapter(context: Context) : ContentNativeAdsAdapter<PodcastEpisode>() {

    /**
     * One drawable is shared by every bound row as the reset image, the loading placeholder and
     * the error image. The !! throws at construction if the resource cannot be loaded.
     */
    val itemPlaceholder: Drawable =
        AppCompatResources.getDrawable(context, R.drawable.mytuner_vec_placeholder_stations)!!

    var onItemActionListener: OnItemActionListener? = null

    /**
     * A position in itemsUnion, where ads are counted too, or -1 when no row is selected.
     */
    var currentlyPlayingIndex = -1

    interface OnItemActionListener {
        /** Called when the item is clicked (not tapping the heart) **/
        fun onItemClicked(item: PodcastEpisode)
    }

    /**
     * Only view type 1, which getContentViewType returns for every content position, is handled;
     * any other type throws.
     */
    override fun getContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            1 -> {

                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.cr_podcast_episode, parent, false)

                return ListViewHolder(
                    view,
                    weak(this)
                )
            }
            else -> throw IllegalArgumentException("Unrecognized viewType=$viewType")
        }
    }

    override fun onBindContentViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Null means there is no episode to bind, so text and image are left untouched, but the
        // square ratio and selected state below still apply.
        val episode = getContentItem(position)

        if (episode != null && holder is ListViewHolder) {
            val placeholder = itemPlaceholder

            val title = episode.getTitle(holder.itemView.context)
            val subTitle = episode.getSubTitle(holder.itemView.context)
            holder.tvTitle.text = title
            holder.tvSubtitle.text = subTitle

            val imageURL = episode.getImageURL(true)
            holder.ivIcon?.let {
                val picasso = Picasso.get()
                // Recycled views may still have a request running for an earlier episode.
                // Cancelling it and resetting to the placeholder stops the old image from
                // appearing on this row.
                picasso.cancelRequest(it)
                it.setImageDrawable(placeholder)
                // With a null or empty URL, the placeholder set above stays.
                if (!imageURL.isNullOrEmpty()) {
                    picasso.load(imageURL)
                        .tag(holder.itemView.context)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(it)
                }
            }
        }

        // Make parent view square and set selected state
        holder.itemView.let { itemView ->
            (itemView as? SquareRelativeLayout)?.let { squareLayoutV4 ->
                val resources = itemView.resources

                // The span count's reciprocal is passed as the ratio, so a span of 2 gives 0.5.
                squareLayoutV4.setRatio(1.0f / resources.getInteger(R.integer.v_best_span_item_list))
            }

            // The row is shown selected only when its position equals currentlyPlayingIndex.
            itemView.isSelected = position == currentlyPlayingIndex
        }
    }

    override fun onBindContentViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ): Boolean {
        // Returns false for every payload, including the one updateSelected sends.
        return false
    }

    override fun injectNativeAds(
        context: Context,
        items: List<PodcastEpisode>
    ): List<ItemNativeAdUnion<PodcastEpisode>> {
        return context.injectAdsOnList(items, R.layout.v_best_native_ad_small_v4)
    }

    class ListViewHolder(
        itemView: View,
        val adapter: WeakReference<PodcastDetailAdapter>
    ): RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * These two views are nullable because findViewById returns null when the layout lacks the
         * id, and the binding and click setup skip them in that case.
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
         * Does nothing if the adapter has been garbage collected or the holder has no adapter
         * position. Only a click on the row itself reaches the listener.
         */
        override fun onClick(v: View?) {
            val adapter = this.adapter.get() ?: return
            val position = adapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return
            when (v!!.id) {
                itemView.id -> {
                    adapter.getContentItem(position)?.let {
                        adapter.onItemActionListener?.onItemClicked(it)
                    }
                }
            }
        }
    }

    override fun onContentItemsChanged() {
        // Invalidate selection on content change
        currentlyPlayingIndex = -1
    }

    override fun getContentSpanSize(resources: Resources): Int {
        return resources.getInteger(R.integer.v_best_span_item_list)
    }

    override fun getAdSpanSize(resources: Resources): Int {
        return resources.getInteger(R.integer.v_best_span_ad_list)
    }

    /**
     * Example: if the old index is 3 and the media id matches the item at 5, rows 3 and 5 are both
     * notified. If the player is waiting or mediaId is null, the index becomes -1, and only the
     * old row is notified so it loses its highlight.
     */
    fun updateSelected(playerNotWaiting: Boolean, mediaId: MediaServiceMediaId?) {
        val oldIndex = currentlyPlayingIndex
        val index =
            // Currently playing is always one element in the item union (ad or content item)
            // No point on looking it up if there is not now content.
            if (mediaId != null && itemsUnion.isNotEmpty() && playerNotWaiting) {
                itemsUnion.indexOfFirst {
                    // Making sure that the first item to match is an actual content item (containing a PodcastEpisode)
                    it is ItemNativeAdUnion.Item<PodcastEpisode> && mediaId.equalsMediaId(it.value.mediaID)
                }
            } else -1
        currentlyPlayingIndex = index

        // Update old selected item (deselected)
        if (oldIndex != -1) {
            notifyItemChanged(oldIndex)
        }
        // Update new selected item if it exists
        if (currentlyPlayingIndex != -1) {
            // The second argument, true, is passed to notifyItemChanged as a payload.
            notifyItemChanged(currentlyPlayingIndex, true)
        }
    }

    override fun getContentViewType(position: Int): Int {
        return 1
    }

}
