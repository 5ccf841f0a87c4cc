/*
 * Shows one podcast's detail screen: a header with the podcast's description and image, a grid of
 * its episodes, and a toolbar with a favorite toggle. The podcast comes from the navigation
 * arguments in onViewCreated. onViewCreated also builds the media browser connection, which
 * onStart connects and onStop disconnects. Tapping an episode asks the media controller to play
 * it. The connection and data listeners copy the playback state into isPlaying and currentPlayable
 * and push both to the adapter, so the highlighted episode follows whatever is playing.
 */
package com.tordato.countryradios.screens.podcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager

import com.garlano.android.weak
import com.garlano.android.fragment.observeOnDestroyView
import com.garlano.android.fragment.viewBinding
import com.garlano.coreprovider.billing.BillingModule
import com.garlano.ituner.MyApplication
import com.garlano.ituner.analytics2.AnalyticsManager2
import com.garlano.ituner.ad.AdManager
import com.garlano.ituner.media.service2.MediaService2
import com.garlano.ituner.media.service2.connection.MyMediaBrowserConnection
import com.garlano.ituner.media.service2.session.MediaMetadataUtils
import com.garlano.ituner.media.service2.session.PlaybackStateUtils
import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId
import com.garlano.ituner.repositories.PodcastsRepository
import com.garlano.ituner.repositories.UserContentRepository
import com.garlano.ituner.usecases.usercontent.RecentFavoritesUseCase
import com.garlano.mytuner.dataprovider.db.objects.Podcast
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.tordato.countryradios.base.ui.WrapContentGridLayoutManager
import com.tordato.countryradios.databinding.CrFragmentPodcastDetailBinding
import com.tordato.radios.my.R
import com.squareup.picasso.Picasso

import java.lang.ref.WeakReference

class PodcastDetailFragment : Fragment() {

    internal val analyticsManager: AnalyticsManager2 by lazy { MyApplication.getInstance().analyticsManager }
    internal val favoritesUseCase by lazy {
        RecentFavoritesUseCase(
            UserContentRepository(),
            PodcastsRepository.getInstance(),
            analyticsManager
        )
    }
    private val billingModule: BillingModule by lazy { MyApplication.getInstance().billingModule }
    /**
     * The factory needs podcast to be non-null on first access, which happens at the observe call
     * in onViewCreated after arguments are read; with no arguments, requireNotNull throws.
     */
    internal val viewModel: PodcastDetailViewModel by viewModels { PodcastDetailViewModel.Factory(requireNotNull(podcast)) }

    internal var binding: CrFragmentPodcastDetailBinding by viewBinding()

    var podcast: Podcast? = null
    internal var episodesAdapter: PodcastDetailAdapter? = null
    private var favoriteIcon: MenuItem? = null

    private var isPlaying = false
    private var currentPlayable: MediaServiceMediaId? = null
    /**
     * Assigned at the end of onViewCreated, which runs before onStart, so connect() in onStart
     * finds it initialised.
     */
    lateinit var mediaBrowserConnection: MyMediaBrowserConnection

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CrFragmentPodcastDetailBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        mediaBrowserConnection.connect()
        // Registered only between onStart and onStop, so favorite changes made elsewhere update
        // the icon only while the fragment is started.
        EventsHelper.registerReceiver(context, eventsReceiver, "com.garlano.mytuner.events.USER_SELECTED_UPDATE")
        billingModule.addPurchaseListener(purchaseListener)
    }

    override fun onStop() {
        super.onStop()
        mediaBrowserConnection.disconnect()
        EventsHelper.unregisterReceiver(context, eventsReceiver)
        billingModule.removePurchaseListener(purchaseListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments, podcast stays null: the title is null, the favorite check gets null,
        // and the header is hidden further down.
        arguments?.let {
            podcast = PodcastDetailFragmentArgs.fromBundle(it).argPodcast
        }
        // Initialize toolbar
        binding.toolbar.run {
            inflateMenu(R.menu.v_podcast_menu)
            setNavigationIcon(R.drawable.cr_grid_action_back)
            setNavigationOnClickListener(PodcastDetailBackClickListener(this@PodcastDetailFragment))
            title = podcast?.getTitle(requireContext())
            visibility = View.VISIBLE

            // Favorite icon
            favoriteIcon = binding.toolbar.menu.findItem(R.id.action_favorite)
            // Drops the menu item reference when the view is destroyed, so later broadcasts do not
            // touch a stale toolbar.
            observeOnDestroyView {
                favoriteIcon = null
            }
            favoriteIcon?.setOnMenuItemClickListener(PodcastDetailFavoriteClickListener(this@PodcastDetailFragment))
            refreshFavoriteIcon(
                UserSelectedEntity.isFavorite(
                    MyApplication.getInstance().daoSession,
                    podcast
                )
            )

            // Marquee effect on toolbar title
            setHasOptionsMenu(true)
            // The toolbar's title is its first TextView child. A marquee scrolls only when the
            // view is single-line and selected, and a repeat limit of -1 makes it scroll
            // indefinitely.
            children.filterIsInstance<TextView>().firstOrNull()?.let {
                it.isSingleLine = true
                it.ellipsize = TextUtils.TruncateAt.MARQUEE
                it.isSelected = true
                it.marqueeRepeatLimit = -1
            }
        }

        podcast?.let {
            binding.tvPodcastDescription.text = it.description
            // An empty image URL skips loading, leaving the header icon as laid out; fit() and
            // centerCrop() scale the image to the view's measured size.
            if (it.getImageURL(true).isNotEmpty()) Picasso.get().load(it.getImageURL(true)).fit().centerCrop().into(binding.ivPodcastIcon)
        } ?: kotlin.run {
            binding.tvPodcastDescription.text = ""
            binding.headerLayout.isVisible = false
        }

        val gridLayoutManager = WrapContentGridLayoutManager(
            context,
            resources.getInteger(R.integer.v_best_span_total)
        )
            .apply {
                // Each cell's width in spans comes from the adapter, out of the total from
                // v_best_span_total; while the adapter is null, every position reports 0.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int =
                        episodesAdapter?.getSpanSize(requireContext().resources, position) ?: 0
                }
            }
        // Cleanup on view destruction releases the adapter and clears the field, so span lookups
        // and playback listeners skip it until the next onViewCreated.
        episodesAdapter = PodcastDetailAdapter(requireContext()).also {
            observeOnDestroyView {
                episodesAdapter?.onDestroy()
                episodesAdapter = null
            }
            it.onItemActionListener = object : PodcastDetailAdapter.OnItemActionListener {
                override fun onItemClicked(item: PodcastEpisode) {
                    // If the browser is not connected and the controller is null, the tap does
                    // nothing and no interstitial is shown; otherwise playback starts by the
                    // episode's media ID with empty extras.
                    mediaBrowserConnection.mediaController?.apply {
                        transportControls?.playFromMediaId(item.mediaID, Bundle())
                        AdManager.getInstance().showInterstitialForZapping()
                    }
                }
            }
        }
        binding.rvEpisodes.run {
            layoutManager = gridLayoutManager
            adapter = episodesAdapter
        }

        // Tied to viewLifecycleOwner, so results stop being delivered once the view is destroyed,
        // even if the fragment instance survives.
        viewModel.detailRequest.observe(viewLifecycleOwner, PodcastDetailRequestObserver(this))

        // Initialize the connection and its listeners
        mediaBrowserConnection = MyMediaBrowserConnection(context, MediaService2::class.java).apply {
            // Both listeners hold the fragment only through a weak reference, so the connection
            // does not keep a destroyed fragment reachable.
            setConnectionListener(ConnectionListener(weak(this@PodcastDetailFragment)))
            addMediaControllerListener(DataListener(weak(this@PodcastDetailFragment)))
        }
    }

    /**
     * Runs the purchase handling by posting to the main looper, so it executes on the UI thread
     * whichever thread invokes the callback.
     */
    private val purchaseListener = object : BillingModule.PurchaseListener {
        override fun onAppPurchased() {
            Handler(Looper.getMainLooper()).post(PodcastDetailPurchaseRunnable(this@PodcastDetailFragment))
        }
    }

    private val eventsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The filter is registered for this action, but the check also ignores any other
            // intent that reaches the receiver.
            if ("com.garlano.mytuner.events.USER_SELECTED_UPDATE" == intent.action) {
                refreshFavoriteIcon(
                    UserSelectedEntity.isFavorite(
                        MyApplication.getInstance().daoSession,
                        podcast
                    )
                )
            }
        }
    }

    /**
     * Picks the filled drawable for a favorite and the outline one otherwise. It does nothing if
     * the menu item is gone, such as after the view is destroyed or when the menu lacks
     * action_favorite.
     */
    fun refreshFavoriteIcon(isPodcastFavorite: Boolean) {
        val iconRes = if (isPodcastFavorite) {
            R.drawable.cr_grid_action_favorite_filled
        } else {
            R.drawable.cr_grid_action_favorite
        }
        this.favoriteIcon?.let {
            it.setIcon(iconRes)
        }
    }

    /**
     * Snapshots the controller's current state when the connection changes, because the data
     * callbacks report only later changes.
     */
    class ConnectionListener(private val owner: WeakReference<PodcastDetailFragment>) :
        MyMediaBrowserConnection.ConnectionListener {
        override fun onConnected() {
            owner.get()?.run {
                mediaBrowserConnection.mediaController.apply {
                    isPlaying = PlaybackStateUtils.isLoadingOrPlaying(playbackState)
                    currentPlayable = MediaMetadataUtils.fromMetadataToId(metadata)
                    episodesAdapter?.updateSelected(isPlaying, currentPlayable)
                }
            }
        }

        /**
         * Reads the controller's state again on disconnect, so the adapter reflects the last known
         * playback state.
         */
        override fun onDisconnected() {
            owner.get()?.run {
                mediaBrowserConnection.mediaController.apply {
                    isPlaying = PlaybackStateUtils.isLoadingOrPlaying(playbackState)
                    currentPlayable = MediaMetadataUtils.fromMetadataToId(metadata)
                    episodesAdapter?.updateSelected(isPlaying, currentPlayable)
                }
            }
        }
    }

    class DataListener(private val owner: WeakReference<PodcastDetailFragment>) :
        MyMediaBrowserConnection.DataListener {
        /**
         * A metadata change replaces only the current item and keeps the last known isPlaying. For
         * example, a new episode's metadata arriving while playing moves the highlight with
         * isPlaying still true.
         */
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            owner.get()?.run {
                currentPlayable = MediaMetadataUtils.fromMetadataToId(metadata)
                episodesAdapter?.updateSelected(isPlaying, currentPlayable)
            }
        }

        /**
         * A state change updates only isPlaying, counting loading as playing, and reuses the last
         * item from metadata.
         */
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            owner.get()?.run {
                isPlaying = PlaybackStateUtils.isLoadingOrPlaying(state)
                episodesAdapter?.updateSelected(isPlaying, currentPlayable)
            }
        }
    }
}
