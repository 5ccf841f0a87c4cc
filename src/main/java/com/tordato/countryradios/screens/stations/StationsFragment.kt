/*
 * Shows a region picker above a list or grid of radio stations and keeps the highlighted station
 * in step with playback from a media service. The view model starts from the region id saved in
 * preferences, and the spinner writes each new choice back and asks the view model to reload.
 * Observers of the view model's regions and stations LiveData feed the two adapters. Between
 * onStart and onStop the fragment holds a media browser connection, a broadcast receiver and a
 * purchase listener, and the connection's listeners keep isPlaying and currentPlayable current for
 * the stations adapter.
 */
package com.tordato.countryradios.screens.stations

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.garlano.android.fragment.observeOnDestroyView
import com.garlano.android.fragment.viewBinding
import com.garlano.android.weak
import com.garlano.coreprovider.billing.BillingModule
import com.garlano.ituner.MyApplication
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
import com.tordato.countryradios.base.ui.WrapContentGridLayoutManager
import com.tordato.countryradios.databinding.CrFragmentStationsBinding
import com.tordato.countryradios.screens.home.tabitem.HomeTabItemAdapter
import com.tordato.countryradios.screens.main.MainActivityViewModel
import com.tordato.radios.my.R
import java.lang.ref.WeakReference

class StationsFragment : Fragment() {

    internal val activityViewModel: MainActivityViewModel by activityViewModels()
    /**
     * The factory lambda runs only on first access of viewModel, after construction, so
     * analyticsManager (declared further down) is already set; with no saved region the id is 0.
     */
    internal val viewModel: StationsViewModel by viewModels {
        val savedStateRegionId = PreferencesHelpers.getLongSetting(context, R.string.pref_key_cr_current_radio_list, 0)
        val repository = CountryContentRepository()
        val userContentRepository = UserContentRepository()
        val podcastsRepository = PodcastsRepository.getInstance()
        val favoritesUseCase = RecentFavoritesUseCase(userContentRepository, podcastsRepository, analyticsManager)
        StationsViewModel.Factory(
                savedStateRegionId,
                repository,
                favoritesUseCase
        )
    }

    internal var binding: CrFragmentStationsBinding by viewBinding()

    /**
     * The spinner fires one selection callback on its own when it gets data; this flag lets that
     * first call pass silently so only later, user-driven selections are reported.
     */
    private var canReportRegionsToAnalytics: Boolean = false

    internal var regionsAdapter: RegionSpinnerAdapter? = null
    internal var stationsAdapter: HomeTabItemAdapter<Radio>? = null
    internal var currentPlayable: MediaServiceMediaId? = null
    internal var isPlaying = false

    internal val analyticsManager = MyApplication.getInstance().analyticsManager

    private val billingModule = MyApplication.getInstance().billingModule

    /**
     * Work is posted to the main looper before touching the adapter, and skipped if the fragment
     * has lost its context by the time it runs.
     */
    private val purchaseListener = object : BillingModule.PurchaseListener {
        override fun onAppPurchased() {
            Handler(Looper.getMainLooper()).post {
                // Ads are no longer shown after a purchase, so rebuild the list layout
                val context = context ?: return@post
                stationsAdapter?.refreshLayoutForNativeAds(context)
            }
        }
    }

    private val eventsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == null) {
                return
            }

            // A full view refresh is needed only in list mode; an unset preference counts as grid
            // mode, so nothing happens by default.
            if (intent.action == "com.garlano.mytuner.events.USER_SELECTED_UPDATE"
                && !PreferencesHelpers.getBooleanSetting(this@StationsFragment.context, R.string.pref_key_best_list_is_grid, true)) {
                stationsAdapter?.updateAllViews()
            }
        }
    }

    private lateinit var mediaBrowserConnection: MyMediaBrowserConnection

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CrFragmentStationsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        updateListingTypeButttons()
        // mediaBrowserConnection is lateinit and assigned in onViewCreated, which the fragment
        // lifecycle runs before onStart, so it is set here.
        mediaBrowserConnection.connect()
        EventsHelper.registerReceiver(context, eventsReceiver, "com.garlano.mytuner.events.USER_SELECTED_UPDATE")
        billingModule.addPurchaseListener(purchaseListener)
    }

    /**
     * Undoes exactly what onStart registered, so each start/stop pair leaves no receiver, listener
     * or connection behind.
     */
    override fun onStop() {
        super.onStop()
        mediaBrowserConnection.disconnect()
        EventsHelper.unregisterReceiver(context, eventsReceiver)
        billingModule.removePurchaseListener(purchaseListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reset on every new view so a recreated spinner's initial selection is again not
        // reported.
        canReportRegionsToAnalytics = false

        binding.ibListingTypeList.setOnClickListener(StationsFragmentListModeClickListener(this))
        binding.ibListingTypeGrid.setOnClickListener(StationsFragmentGridModeClickListener(this))

        binding.searchBar.rootView.setOnClickListener(StationsFragmentSearchBarClickListener(this))

        // setup regions
        regionsAdapter = RegionSpinnerAdapter(
                requireContext(),
                R.layout.v_best_spinner,
                R.layout.v_best_spinner_item,
                R.id.tv_text)
        // Clearing the adapter with the view keeps it from outliving the views it was built for.
        observeOnDestroyView { regionsAdapter = null }
        binding.regionSpinner.adapter = regionsAdapter
        binding.regionSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?,
                                        view: View?,
                                        position: Int,
                                        originalId: Long) {
                if (!isAdded) {
                    return
                }
                if (canReportRegionsToAnalytics) {
                    analyticsManager.clickedRegionList()
                } else {
                    canReportRegionsToAnalytics = true
                }
                val id = binding.regionSpinner.getItemIdAtPosition(position)
                // Example: saved id 5 and selected id 5 gives no reload, which is the usual first
                // callback, since the view model was already built with that id; selecting 7 saves
                // 7 and reloads.
                val regionChanged = PreferencesHelpers.getLongSetting(context, R.string.pref_key_cr_current_radio_list, 0) != id
                PreferencesHelpers.setLongSetting(context, R.string.pref_key_cr_current_radio_list, id)
                if (regionChanged) {
                    binding.regionSpinner.apply {
                        // The region id must be set before reloadStations so the reload uses the
                        // new region.
                        viewModel.regionId = id
                        viewModel.reloadStations()
                    }
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {}
        })

        // setup stations list
        val spanTotal = resources.getInteger(R.integer.v_best_span_total)
        val layoutManager = WrapContentGridLayoutManager(context, spanTotal).apply {
            // Span sizes come from the adapter per position; with no adapter every item gets span
            // 0.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    stationsAdapter?.getSpanSize(requireContext().resources, position) ?: 0
            }
        }
        stationsAdapter = HomeTabItemAdapter<Radio>(requireContext(), spanTotal).apply {
            onItemActionListener = object : HomeTabItemAdapter.OnItemActionListener<Radio> {
                override fun onItemClicked(item: Radio) {
                    activityViewModel.userClickedItem(item, null)
                }

                override fun onItemLongClicked() { /* no op */
                }

                override fun onFavoriteClicked(item: Radio) {
                    // The favorite change goes through the view model's use case rather than the
                    // adapter.
                    viewModel.favoritesUseCase.toggleFavoriteSync(item)
                }
            }
        }
        binding.rvRadiosList.apply {
            setHasFixedSize(true)
            setItemViewCacheSize(30)
            this.layoutManager = layoutManager
            // Grid mode is read from preferences (grid when unset) and set before the ad layout
            // refresh and before attaching, so the adapter starts in the saved mode.
            stationsAdapter?.isGridModeEnabled = PreferencesHelpers.getBooleanSetting(this@StationsFragment.context, R.string.pref_key_best_list_is_grid, true)
            stationsAdapter?.refreshLayoutForNativeAds(requireContext())
            adapter = stationsAdapter
        }
        // The adapter's onDestroy runs before the reference is dropped, so every later ?. call on
        // it becomes a no-op.
        observeOnDestroyView {
            stationsAdapter?.onDestroy()
            stationsAdapter = null
        }

        // setup media browser
        val asWeakMe = weak(this)
        // A new connection is built for each view; it is connected only in onStart.
        mediaBrowserConnection = MyMediaBrowserConnection(context, MediaService2::class.java).apply {
            setConnectionListener(ConnectionListener(asWeakMe))
            addMediaControllerListener(DataListener(asWeakMe))
        }

        // observe view model data
        viewModel.regions.observe(viewLifecycleOwner, StationsFragmentRegionsObserver(this))
        // The context is taken once here and handed to the stations observer.
        val observerContext = requireContext()
        viewModel.stations.observe(viewLifecycleOwner, StationsFragmentStationsObserver(this, observerContext))
    }

    /**
     * Saves the adapter's current mode and broadcasts the change; does nothing when there is no
     * adapter.
     */
    fun saveAdapterChanges() {
        stationsAdapter?.let {
            PreferencesHelpers.setBooleanSetting(context, R.string.pref_key_best_list_is_grid, it.isGridModeEnabled)
            EventsHelper.sendEvent(context, "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED")
        }
    }

    fun updateListingTypeButttons() {
        // Returns early when no adapter exists, so onStart is safe even if the list has not been
        // set up.
        val isGridModeEnabled = stationsAdapter?.isGridModeEnabled ?: return
        binding.ibListingTypeList.apply {
            // The button for the mode already active is disabled at full alpha, so only the other,
            // dimmed mode can be picked.
            alpha = if (isGridModeEnabled) 0.25f else 1f
            // Example: in grid mode the list button is enabled at 0.25 alpha and the grid button
            // disabled at full alpha; in list mode the two are swapped.
            isEnabled = isGridModeEnabled
        }
        binding.ibListingTypeGrid.apply {
            alpha = if (isGridModeEnabled) 1.0f else 0.25f
            isEnabled = !isGridModeEnabled
        }
    }

    /**
     * On connect the current state is read straight from the controller, so a station that is
     * already playing is highlighted without waiting for a change callback.
     */
    private class ConnectionListener(val owner : WeakReference<StationsFragment>) : MyMediaBrowserConnection.ConnectionListener {
        override fun onConnected() {
            val me = owner.get() ?: return
            me.mediaBrowserConnection.mediaController.let { controller ->
                me.isPlaying = PlaybackStateUtils.isLoadingOrPlaying(controller.playbackState)
                me.currentPlayable = MediaMetadataUtils.fromMetadataToId(controller.metadata)
                me.stationsAdapter?.updateSelected(me.isPlaying, me.currentPlayable)
            }
        }

        /**
         * After a disconnect nothing counts as playing, so the highlight is cleared.
         */
        override fun onDisconnected() {
            val me = owner.get() ?: return
            me.isPlaying = false
            me.currentPlayable = null
            me.stationsAdapter?.updateSelected(false, null)
        }
    }

    /**
     * Each callback updates one of the two fields but always passes both to the adapter, which
     * needs the pair to decide what to highlight.
     */
    private class DataListener(val owner : WeakReference<StationsFragment>) : MyMediaBrowserConnection.DataListener {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            val me = owner.get() ?: return
            // Loading counts as playing, so the highlight shows as soon as a station starts to
            // buffer.
            me.isPlaying = PlaybackStateUtils.isLoadingOrPlaying(state)
            me.stationsAdapter?.updateSelected(me.isPlaying, me.currentPlayable)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            val me = owner.get() ?: return
            // A null or unmapped metadata result leaves currentPlayable as whatever
            // fromMetadataToId returns, and that value is passed on as it is.
            me.currentPlayable = MediaMetadataUtils.fromMetadataToId(metadata)
            me.stationsAdapter?.updateSelected(me.isPlaying, me.currentPlayable)
        }
    }
}
