/*
 * Shows one home tab's items in a RecyclerView that switches between grid and list layouts, with
 * the tab type taken from the fragment arguments. The view model's items reach the adapter through
 * HomeTabItemRequestObserver. Item clicks go to the activity's view model, and favorite clicks go
 * to this fragment's view model. A media browser connection, built in onViewCreated and connected
 * only between onStart and onStop, tells the adapter what is playing so it can highlight that
 * item. Broadcast events and purchase callbacks re-read the layout preference and refresh the
 * adapter.
 */
package com.tordato.countryradios.screens.home.tabitem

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
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.garlano.android.fragment.observeOnDestroyView
import com.garlano.android.weak
import com.garlano.coreprovider.billing.BillingModule
import com.garlano.ituner.MyApplication
import com.garlano.ituner.media.service2.MediaService2
import com.garlano.ituner.media.service2.connection.MyMediaBrowserConnection
import com.garlano.ituner.media.service2.session.MediaMetadataUtils
import com.garlano.ituner.media.service2.session.PlaybackStateUtils
import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId
import com.garlano.ituner.repositories.AppContentRepository
import com.garlano.ituner.repositories.CountryContentRepository
import com.garlano.ituner.repositories.PodcastsRepository
import com.garlano.ituner.repositories.UserContentRepository
import com.garlano.ituner.usecases.usercontent.RecentFavoritesUseCase
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.countryradios.base.ui.WrapContentGridLayoutManager
import com.tordato.countryradios.databinding.CrFragmentHomeTabItemBinding
import com.tordato.countryradios.screens.main.MainActivityViewModel
import com.tordato.radios.my.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.lang.ref.WeakReference

class HomeTabItemFragment : Fragment() {

    companion object {
        /**
         * Argument key for the tab type; onCreate requires a non-null string under it.
         */
        const val ARGS_HOME_TAB_TYPE = "HomeTabItemFragment.ARGS_HOME_TAB_TYPE"
    }

    lateinit var binding: CrFragmentHomeTabItemBinding

    private var homeTabType: String? = null

    /**
     * The factory runs on first access to viewModel, so homeTabType must already be set by
     * onCreate or the !! throws.
     */
    internal val viewModel by viewModels<HomeTabItemViewModel> {
        HomeTabItemViewModel.Factory(
            homeTabType!!,
            MyApplication.getInstance().homeTabsRepository,
            AppContentRepository(
                CountryContentRepository(), UserContentRepository()
            ),
            RecentFavoritesUseCase(
                UserContentRepository(),
                PodcastsRepository.getInstance(),
                analyticsManager
            )
        )
    }

    private val activityViewModel by activityViewModels<MainActivityViewModel>()

    private val billingModule by lazy { MyApplication.getInstance().billingModule }

    internal var itemsAdapter: HomeTabItemAdapter<UserSelectable>? = null

    private var mediaBrowserConnection: MyMediaBrowserConnection? = null

    /**
     * isPlaying and currentPlayable are cached between media callbacks, so a metadata change can
     * be combined with the last known playback state and a playback change with the last known
     * media id.
     */
    internal var isPlaying: Boolean = false
    internal var currentPlayable: MediaServiceMediaId? = null

    /**
     * Posts to the main looper so updateAdapterLayout touches the adapter on the UI thread,
     * whatever thread reports the purchase.
     */
    private val purchaseListener = object : BillingModule.PurchaseListener {
        override fun onAppPurchased() {
            Handler(Looper.getMainLooper()).post { updateAdapterLayout() }
        }
    }

    private val analyticsManager by lazy { MyApplication.getInstance().analyticsManager }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the argument is missing, so the fragment must be created with
        // ARGS_HOME_TAB_TYPE set.
        homeTabType = requireArguments().getString(ARGS_HOME_TAB_TYPE)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CrFragmentHomeTabItemBinding.inflate(inflater, container, false)
        return binding.rootView
    }

    override fun onStart() {
        super.onStart()
        // The connection is created in onViewCreated, which runs before onStart, so it is normally
        // present here.
        mediaBrowserConnection?.connect()

        EventsHelper.registerReceiver(
            context, eventsReceiver,
            "com.garlano.mytuner.events.USER_SELECTED_UPDATE",
            "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED"
        )

        // Added here and removed in onStop, so purchase callbacks arrive only while the fragment
        // is started.
        billingModule.addPurchaseListener(purchaseListener)
    }

    override fun onStop() {
        super.onStop()
        mediaBrowserConnection?.disconnect()

        EventsHelper.unregisterReceiver(context, eventsReceiver)

        billingModule.removePurchaseListener(purchaseListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = this.context

        val totalSpanCount = resources.getInteger(R.integer.v_best_span_total)
        val lm = WrapContentGridLayoutManager(context, totalSpanCount)
        // Span sizes come from the adapter per position, so grid and list items can take different
        // widths out of totalSpanCount.
        lm.spanSizeLookup = lookup

        binding.rvList.apply {
            setHasFixedSize(true)
            // Keeps up to 30 off-screen item views bound for reuse without rebinding.
            setItemViewCacheSize(30)
        }

        itemsAdapter = HomeTabItemAdapter<UserSelectable>(
            requireContext(),
            lm.spanCount
        ).also { adapter ->
            // Release the adapter when the view goes away
            observeOnDestroyView {
                // Clearing the listener drops the adapter's reference to the anonymous object that
                // captures this fragment.
                itemsAdapter?.onItemActionListener = null
                itemsAdapter?.onDestroy()
                itemsAdapter = null
            }

            adapter.onItemActionListener = object : HomeTabItemAdapter.OnItemActionListener<UserSelectable> {
                override fun onItemClicked(item: UserSelectable) {
                    FirebaseCrashlytics.getInstance().log("HomeTabItem onItemClicked() =>   tabType=$homeTabType  item=${item.getTitle(this@HomeTabItemFragment.context)}")
                    // With homeTabType "top" the feature is "HOMETAB:top"; an empty tab type sends
                    // null.
                    val feature = if (homeTabType!!.isEmpty()) null else "HOMETAB:%s".format(homeTabType)
                    activityViewModel.userClickedItem(item, feature)
                }

                override fun onItemLongClicked() {
                }

                override fun onFavoriteClicked(item: UserSelectable) {
                    viewModel.toggleFavorite(item)
                }
            }
        }

        binding.rvList.layoutManager = lm
        binding.rvList.adapter = itemsAdapter

        // Applies the grid/list preference before any items arrive.
        updateAdapterLayout()

        val itemsContext = requireContext()
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed even if the
        // fragment remains.
        viewModel.items.observe(viewLifecycleOwner, HomeTabItemRequestObserver(this, itemsContext))

        // Each view creation builds a fresh connection.
        mediaBrowserConnection = MyMediaBrowserConnection(context, MediaService2::class.java).apply {
            // Listeners hold the fragment weakly so the connection does not keep it alive
            this@HomeTabItemFragment.weak.let { weak ->
                setConnectionListener(ConnectionListener(weak))
                addMediaControllerListener(DataListener(weak))
            }
        }
    }

    private fun updateAdapterLayout() {
        itemsAdapter?.apply {
            // Grid mode is the default when the preference has never been set.
            isGridModeEnabled = PreferencesHelpers.getBooleanSetting(this@HomeTabItemFragment.context, R.string.pref_key_best_list_is_grid, true)
            refreshLayoutForNativeAds(requireContext())
        }
    }

    private val eventsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or null action ends handling early.
            when (intent?.action ?: return) {
                "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED" -> updateAdapterLayout()

                "com.garlano.mytuner.events.USER_SELECTED_UPDATE" -> {
                    // In list mode only, a change in the user's selections redraws every visible
                    // row; grid mode ignores this event.
                    if (!PreferencesHelpers.getBooleanSetting(
                            this@HomeTabItemFragment.context,
                            R.string.pref_key_best_list_is_grid,
                            true
                        )
                    )
                        itemsAdapter?.updateAllViews()
                }
            }
        }
    }

    private val lookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // Returns 0 when the adapter has been released, which happens after the view is
            // destroyed.
            return itemsAdapter?.getSpanSize(requireContext().resources, position) ?: 0
        }
    }

    /**
     * Holds the fragment weakly; each callback does nothing once the fragment has been collected.
     */
    class ConnectionListener(private val owner: WeakReference<HomeTabItemFragment>) : MyMediaBrowserConnection.ConnectionListener {
        override fun onConnected() {
            owner.get()
                ?.let { fragment ->
                    fragment.mediaBrowserConnection?.let { mbc ->
                        mbc.mediaController?.let { mediaController ->
                            fragment.isPlaying = PlaybackStateUtils.isLoadingOrPlaying(mediaController.playbackState)
                            // Seeds the cached playback state and media id from the controller at
                            // connect time; if there is no controller, the previous cached values
                            // are kept.
                            fragment.currentPlayable = MediaMetadataUtils.fromMetadataToId(mediaController.metadata)
                        }
                    }
                    // Runs even without a controller, pushing whatever is cached to the adapter.
                    fragment.itemsAdapter?.updateSelected(fragment.isPlaying, fragment.currentPlayable)
                }
        }

        override fun onDisconnected() {
            owner.get()
                ?.let { fragment ->
                    fragment.isPlaying = false
                    // Clearing both values removes any playing highlight while disconnected.
                    fragment.currentPlayable = null

                    fragment.itemsAdapter?.updateSelected(false, null)
                }
        }
    }


    class DataListener(private val owner: WeakReference<HomeTabItemFragment>) : MyMediaBrowserConnection.DataListener {
        override fun onMetadataChanged(mediaMetadata: MediaMetadataCompat?) {
            owner.get()
                ?.let { fragment ->
                    val playable = MediaMetadataUtils.fromMetadataToId(mediaMetadata)
                    fragment.currentPlayable = playable
                    fragment.itemsAdapter?.updateSelected(fragment.isPlaying, playable)
                }
        }

        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
            owner.get()
                ?.let { fragment ->
                    fragment.isPlaying = PlaybackStateUtils.isLoadingOrPlaying(playbackState)
                    fragment.itemsAdapter?.updateSelected(fragment.isPlaying, fragment.currentPlayable)
                }
        }
    }
}
