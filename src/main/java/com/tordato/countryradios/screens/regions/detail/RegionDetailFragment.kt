/*
 * Shows the radio stations of one region as a list or a grid, plays a station through a media
 * browser connection to MediaService2, and highlights the station that is playing. onViewCreated
 * reads the region arguments, builds the connection, toolbar and adapter, then observes the view
 * model's detailRequest and asks it to load the region. onStart and onStop pair up the connection,
 * the broadcast receiver and the purchase listener, so onStart relies on onViewCreated having
 * built the connection first. The nested listeners rewrite the shared currentPlayable and
 * isPlaying fields from playback callbacks and push both to the adapter together.
 */
package com.tordato.countryradios.screens.regions.detail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.garlano.android.fragment.observeOnDestroyView
import com.garlano.android.fragment.viewBinding
import com.garlano.android.weak
import com.garlano.coreprovider.billing.BillingModule
import com.garlano.ituner.MyApplication
import com.garlano.ituner.ad.AdManager
import com.garlano.ituner.media.service2.MediaService2
import com.garlano.ituner.media.service2.connection.MyMediaBrowserConnection
import com.garlano.ituner.media.service2.session.MediaMetadataUtils
import com.garlano.ituner.media.service2.session.PlaybackStateUtils
import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId
import com.garlano.ituner.repositories.CountryContentRepository
import com.garlano.ituner.repositories.PodcastsRepository
import com.garlano.ituner.repositories.UserContentRepository
import com.garlano.ituner.usecases.usercontent.RecentFavoritesUseCase
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.countryradios.databinding.CrFragmentRegionDetailBinding
import com.tordato.countryradios.screens.home.tabitem.HomeTabItemAdapter
import com.tordato.radios.my.R
import java.lang.ref.WeakReference

class RegionDetailFragment : Fragment() {
    internal var binding by viewBinding<CrFragmentRegionDetailBinding>()
    /**
     * This builds its own RecentFavoritesUseCase, separate from favoritesUseCase below, though
     * both share analyticsManager.
     */
    private val viewModel by viewModels<RegionDetailViewModel> {
        RegionDetailViewModel.Factory(
            CountryContentRepository(), RecentFavoritesUseCase(
                UserContentRepository(), PodcastsRepository.getInstance(), analyticsManager
            )
        )
    }

    internal val analyticsManager by lazy { MyApplication.getInstance().analyticsManager }
    private val billingModule by lazy { MyApplication.getInstance().billingModule }
    private val favoritesUseCase by lazy {
        RecentFavoritesUseCase(
            UserContentRepository(), PodcastsRepository.getInstance(), analyticsManager
        )
    }

    /**
     * Both stay null when the fragment has no arguments, in which case reloadListItems loads
     * nothing and the toolbar has no title.
     */
    private var regionId: Long? = null
    private var regionName: String? = null

    /**
     * Null before onViewCreated and after the view is destroyed, so every use goes through a safe
     * call.
     */
    internal var adapter: HomeTabItemAdapter<Radio>? = null

    /**
     * Assigned in onViewCreated, which runs before onStart calls connect on it.
     */
    lateinit var mediaBrowserConnection: MyMediaBrowserConnection
    /**
     * Both hold the last known state, so a metadata change can be paired with the last playback
     * state, and a playback change with the last item.
     */
    private var currentPlayable: MediaServiceMediaId? = null
    private var isPlaying: Boolean = false

    private lateinit var listingTypeList: MenuItem
    private lateinit var listingTypeGrid: MenuItem

    /**
     * Posts to the main looper so listFormatChanged, which touches the adapter, runs on the UI
     * thread whichever thread the billing callback arrives on.
     */
    private val purchaseListener = object : BillingModule.PurchaseListener {
        override fun onAppPurchased() {
            Handler(Looper.getMainLooper()).post { listFormatChanged() }
        }
    }

    /**
     * Registered only between onStart and onStop, so broadcasts sent while the screen is stopped
     * are not seen here.
     */
    private val eventsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            when (intent?.action) {
                "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED" -> listFormatChanged()
                "com.garlano.mytuner.events.USER_SELECTED_UPDATE" -> {
                    // Rows are redrawn only when the stored preference is list mode, and grid mode
                    // ignores this event.
                    if (!PreferencesHelpers.getBooleanSetting(
                            context,
                            R.string.pref_key_best_list_is_grid,
                            true
                        )
                    ) {
                        adapter?.updateAllViews()
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        return CrFragmentRegionDetailBinding.inflate(inflater, container, false).let {
            binding = it
            binding.root
        }
    }

    override fun onStart() {
        super.onStart()
        // Re-syncs the toolbar buttons with the stored preference on every start, and needs the
        // menu items assigned in onViewCreated.
        setupListingTypeButtons(
            PreferencesHelpers.getBooleanSetting(
                context, R.string.pref_key_best_list_is_grid, true
            )
        )
        mediaBrowserConnection.connect()
        EventsHelper.registerReceiver(
            context, eventsReceiver,
            "com.garlano.mytuner.events.USER_SELECTED_UPDATE",
            "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED"
        )
        billingModule.addPurchaseListener(purchaseListener)
    }

    override fun onStop() {
        super.onStop()
        // Teardown runs in the reverse order of onStart.
        billingModule.removePurchaseListener(purchaseListener)
        EventsHelper.unregisterReceiver(context, eventsReceiver)
        mediaBrowserConnection.disconnect()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            val safeArgs = RegionDetailFragmentArgs.fromBundle(it)
            regionId = safeArgs.argRegionId
            regionName = safeArgs.argRegionName
        }

        // The connection gets the application context, and its listeners hold the fragment only
        // weakly, so connection callbacks do not keep a destroyed fragment alive.
        mediaBrowserConnection = MyMediaBrowserConnection(
            view.context.applicationContext, MediaService2::class.java,
        ).apply {
            setConnectionListener(ConnectionListener(this@RegionDetailFragment.weak))
            addMediaControllerListener(DataListener(this@RegionDetailFragment.weak))
        }

        binding.toolbar.apply {
            setNavigationIcon(R.drawable.cr_grid_action_back)
            setNavigationOnClickListener { view.findNavController().navigateUp() }

            inflateMenu(R.menu.cr_menu_region_detail)
            title = regionName

            menu.findItem(R.id.action_search).also {
                it.setOnMenuItemClickListener(RegionDetailSearchMenuItemClickListener(view))
            }

            // Each mode item saves its choice, updates the buttons, then broadcasts
            // LIST_PRESENTATION_TYPE_CHANGED. This fragment's own receiver turns that broadcast
            // into listFormatChanged, so the adapter is not switched directly here.
            listingTypeList = menu.findItem(R.id.action_listing_type_list).also {
                it.setOnMenuItemClickListener {
                    PreferencesHelpers.setBooleanSetting(
                        requireContext(), R.string.pref_key_best_list_is_grid, false
                    )
                    setupListingTypeButtons(false)
                    EventsHelper.sendEvent(
                        requireContext(),
                        "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED"
                    )
                    true
                }
            }
            listingTypeGrid = menu.findItem(R.id.action_listing_type_grid).also {
                it.setOnMenuItemClickListener {
                    PreferencesHelpers.setBooleanSetting(
                        requireContext(), R.string.pref_key_best_list_is_grid, true
                    )
                    setupListingTypeButtons(true)
                    EventsHelper.sendEvent(
                        requireContext(),
                        "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED"
                    )
                    true
                }
            }
            visibility = View.VISIBLE
        }

        binding.rvRadiosList.apply {
            // The span total comes from a resource, and each position's span size is asked of the
            // adapter. Once the adapter is cleared, the lookup answers 0.
            val spans = this@RegionDetailFragment.resources.getInteger(R.integer.v_best_span_total)
            val glm = GridLayoutManager(this@RegionDetailFragment.context, spans).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return this@RegionDetailFragment.adapter
                            ?.getSpanSize(requireContext().resources, position) ?: 0
                    }
                }
            }

            // The block passed to observeOnDestroyView calls onDestroy on the adapter and drops
            // it, so a later view gets a fresh adapter.
            this@RegionDetailFragment.adapter = HomeTabItemAdapter<Radio>(requireContext(), glm.spanCount).also {
                observeOnDestroyView {
                    this@RegionDetailFragment.adapter?.onDestroy()
                    this@RegionDetailFragment.adapter = null
                }
                it.onItemActionListener = object : HomeTabItemAdapter.OnItemActionListener<Any> {
                    override fun onItemClicked(item: Any) {
                        val radio = item as Radio
                        // Clicks are ignored until the connection has a controller. For region 42
                        // the statistics bundle carries "RADIOLIST:42", and an interstitial may
                        // follow.
                        val mediaController = mediaBrowserConnection.mediaController ?: return
                        val statistics = Bundle(1).apply {
                            putString("tordato.STATISTICS", "RADIOLIST:%s".format(regionId))
                        }
                        mediaController.transportControls?.playFromMediaId(
                            radio.mediaID, statistics
                        )
                        AdManager.getInstance().showInterstitialForZapping()
                    }

                    override fun onItemLongClicked() = Unit

                    override fun onFavoriteClicked(item: Any) {
                        // Radio is the only item type cast here, as in onItemClicked.
                        favoritesUseCase.toggleFavoriteSync(item as Radio)
                    }
                }
            }
            layoutManager = glm
            adapter = this@RegionDetailFragment.adapter
            setHasFixedSize(false)
        }

        // Applies the stored list or grid mode to the new adapter before any data arrives.
        listFormatChanged()

        // Bound to viewLifecycleOwner, so results stop arriving once the view is destroyed.
        viewModel.detailRequest.observe(viewLifecycleOwner, RegionDetailResultsObserver(this, requireContext()))

        reloadListItems()

        analyticsManager.viewedRegionDetail()
    }

    /**
     * Loads only when a region id was passed in the arguments.
     */
    fun reloadListItems() {
        regionId?.let {
            viewModel.loadDetail(it)
        }
    }

    private fun listFormatChanged() {
        // Defaults to grid when nothing is stored. The adapter then switches mode and lays out its
        // native ads again.
        val isGrid = PreferencesHelpers.getBooleanSetting(
            context, R.string.pref_key_best_list_is_grid, true
        )
        adapter?.apply {
            isGridModeEnabled = isGrid
            refreshLayoutForNativeAds(requireContext())
        }
    }

    // Highlights the active listing mode and disables its button.
    internal fun setupListingTypeButtons(listingTypeGridEnabled: Boolean) {
        // The active mode's icon is dimmed to alpha 63 of 255, about a quarter opacity, and its
        // button is disabled. The other mode stays fully opaque and clickable, so only a switch to
        // the other mode can be tapped. The icons are mutated first, so the drawables that other
        // screens share are not dimmed.
        listingTypeList.icon.mutate().alpha = if (listingTypeGridEnabled) 63 else 255
        // With grid on, the list item sits at alpha 63 and is enabled, while the grid item sits at
        // 255 and is disabled. With grid off, both are reversed.
        listingTypeList.isEnabled = listingTypeGridEnabled
        listingTypeGrid.icon.mutate().alpha = if (listingTypeGridEnabled) 255 else 63
        listingTypeGrid.isEnabled = !listingTypeGridEnabled
    }

    class ConnectionListener internal constructor(
        private val owner: WeakReference<RegionDetailFragment>
    ) : MyMediaBrowserConnection.ConnectionListener {
        /**
         * Reads the controller's current state on connect, so the highlight is right before any
         * change callback fires. The expression form returns Unit whether or not the fragment is
         * still alive.
         */
        override fun onConnected() = owner.get()?.let {
            val mediaController = it.mediaBrowserConnection.mediaController
            it.isPlaying = PlaybackStateUtils.isLoadingOrPlaying(mediaController.playbackState)
            it.currentPlayable =
                MediaMetadataUtils.fromMetadataToId(mediaController.metadata)
            it.adapter?.updateSelected(it.isPlaying, it.currentPlayable)
            Unit
        } ?: Unit

        /**
         * Clears both fields and the highlight, so no row stays marked while disconnected.
         */
        override fun onDisconnected() {
            owner.get()?.let {
                it.isPlaying = false
                it.currentPlayable = null
                it.adapter?.updateSelected(false, null)
            }
        }
    }

    class DataListener internal constructor(
        private val owner: WeakReference<RegionDetailFragment>
    ) : MyMediaBrowserConnection.DataListener {
        /**
         * Only the item changes here, and the last known isPlaying is reused.
         */
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            owner.get()?.let {
                it.currentPlayable = MediaMetadataUtils.fromMetadataToId(metadata)
                it.adapter?.updateSelected(it.isPlaying, it.currentPlayable)
            }
        }

        /**
         * Loading counts as playing, and the last known item is reused.
         */
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            owner.get()?.let {
                val isPlaying = PlaybackStateUtils.isLoadingOrPlaying(state)
                it.isPlaying = isPlaying
                it.adapter?.updateSelected(isPlaying, it.currentPlayable)
            }
        }
    }
}
