/*
 * Shows the user's recent items in a RecyclerView grid and highlights the item the media service
 * is currently playing. onViewCreated builds the layout manager, the adapter and the media browser
 * connection. onStart and onStop connect and disconnect that connection and register and
 * unregister the broadcast receiver and the purchase listener. The connection exists only after
 * onViewCreated, which the fragment lifecycle runs before onStart. Connection and controller
 * callbacks write isPlaying and currentPlayable, then push both to the adapter's updateSelected.
 * Broadcasts either reload items through the view model or reapply the list layout.
 */
package com.tordato.countryradios.screens.home.recents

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
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.countryradios.base.ui.WrapContentGridLayoutManager
import com.tordato.countryradios.databinding.CrFragmentHomeTabItemBinding
import com.tordato.countryradios.screens.home.tabitem.HomeTabItemAdapter
import com.tordato.countryradios.screens.main.MainActivityViewModel
import com.tordato.radios.my.R
import java.lang.ref.WeakReference

class HomeRecentsFragment : Fragment() {

    internal val viewModel: HomeRecentsViewModel by viewModels()
    private val activityViewModel: MainActivityViewModel by activityViewModels()

    internal lateinit var binding: CrFragmentHomeTabItemBinding

    // RECYCLER ADAPTER
    internal var itemsAdapter : HomeTabItemAdapter<UserSelectable>? = null

    // MEDIA BROWSER + OTHERS
    private val billingModule: BillingModule by lazy { MyApplication.getInstance().billingModule }
    private var mediaBrowserConnection : MyMediaBrowserConnection? = null
    /**
     * Cached playback state shared by both listener classes, so each callback can pass a full pair
     * to updateSelected even when it only receives half of it.
     */
    internal var isPlaying: Boolean = false
    internal var currentPlayable: MediaServiceMediaId? = null

    private val purchaseListener = object : BillingModule.PurchaseListener {
        override fun onAppPurchased() {
            // Posts to the main looper so the adapter change runs on the UI thread, whichever
            // thread the billing module calls back on.
            Handler(Looper.getMainLooper()).post { updateAdapterLayout() }
        }
    }

    private val lookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // Asks the adapter for the span width of each position; after the view is destroyed
            // the adapter is null and every position gets 0.
            return itemsAdapter?.getSpanSize(requireContext().resources, position) ?: 0
        }
    }

    private val eventsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or action ends the call before any branch runs; unknown actions fall
            // through the when and do nothing.
            when (intent?.action ?: return) {
                "com.garlano.mytuner.events.USER_SELECTED_UPDATE" -> viewModel.loadItems()
                "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED" -> updateAdapterLayout()
            }
        }
    }

    // OVERRIDES
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.binding = CrFragmentHomeTabItemBinding.inflate(inflater, container, false)
        return this.binding.rootView
    }

    override fun onStart() {
        super.onStart()
        // Null on a start before the first onViewCreated, so the call is skipped.
        mediaBrowserConnection?.connect()
        EventsHelper.registerReceiver(context, this.eventsReceiver,
            "com.garlano.mytuner.events.USER_SELECTED_UPDATE",
            "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED")
        billingModule.addPurchaseListener(purchaseListener)
    }

    override fun onStop() {
        super.onStop()
        mediaBrowserConnection?.disconnect()
        // Mirrors onStart, so the receiver and purchase listener are active only while the
        // fragment is started.
        EventsHelper.unregisterReceiver(context, this.eventsReceiver)
        billingModule.removePurchaseListener(purchaseListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        this.binding.rvList.apply {
            // OPTIMIZATION
            this.setHasFixedSize(true)
            this.setItemViewCacheSize(30)

            // LAYOUT MANAGER
            val context = this@HomeRecentsFragment.context
            // The same total span count is handed to the adapter below, so its per-item span sizes
            // are computed against the grid's real width in spans.
            val totalSpanCount = this@HomeRecentsFragment.resources.getInteger(R.integer.v_best_span_total)
            val layoutManager = WrapContentGridLayoutManager(context, totalSpanCount).apply {
                this.spanSizeLookup = lookup
            }

            // ADAPTER
            val adapter = HomeTabItemAdapter<UserSelectable>(this@HomeRecentsFragment.requireContext(), layoutManager.spanCount)
            // When the view is destroyed the adapter is released and nulled, so later broadcasts,
            // purchase callbacks and span lookups reach no adapter.
            this@HomeRecentsFragment.observeOnDestroyView {
                itemsAdapter?.onItemActionListener = null
                itemsAdapter?.onDestroy()
                itemsAdapter = null
            }
            adapter.onItemActionListener = object : HomeTabItemAdapter.OnItemActionListener<UserSelectable> {
                override fun onItemClicked(item: UserSelectable) {
                    // Tags the click with its source, which formats to "HOMETAB:RECENTS".
                    activityViewModel.userClickedItem(item, String.format("HOMETAB:%s", "RECENTS"))
                }
                override fun onFavoriteClicked(item: UserSelectable) {
                    viewModel.toggleFavorite(item)
                }
                // Long clicks are accepted and ignored.
                override fun onItemLongClicked() {}
            }
            itemsAdapter = adapter

            this.layoutManager = layoutManager
            this.adapter = itemsAdapter
            // Applies the grid or list mode once the adapter is attached.
            this@HomeRecentsFragment.updateAdapterLayout()
        }

        val itemsContext = requireContext()
        // Bound to the view lifecycle, so the observer stops with the view rather than with the
        // fragment.
        this.viewModel.items.observe(this.viewLifecycleOwner, HomeRecentsRequestObserver(this, itemsContext))

        // MEDIA BROWSER
        val owner = weak
        // A new connection is created each time the view is created; it is only connected later,
        // in onStart.
        this.mediaBrowserConnection = MyMediaBrowserConnection(context, MediaService2::class.java).apply {
            this.setConnectionListener(ConnectionListener(owner))
            this.addMediaControllerListener(DataListener(owner))
        }
    }

    // PRIVATE FUNCTIONS
    private fun updateAdapterLayout() {
        this.itemsAdapter?.apply {
            // Grid mode comes from a saved preference and defaults to true when the preference is
            // unset.
            this.isGridModeEnabled = PreferencesHelpers.getBooleanSetting(context, R.string.pref_key_best_list_is_grid, true)
            this.refreshLayoutForNativeAds(requireContext())
        }
    }

    private class ConnectionListener(private val owner: WeakReference<HomeRecentsFragment>): MyMediaBrowserConnection.ConnectionListener {

        override fun onConnected() {
            // Ends quietly if the fragment has already been garbage collected.
            val reference = owner.get() ?: return
            // With no controller, isPlaying and currentPlayable keep their previous values, and
            // those values are still pushed to the adapter below.
            reference.mediaBrowserConnection?.mediaController?.apply controller@{
                reference.apply {
                    this.isPlaying = PlaybackStateUtils.isLoadingOrPlaying(this@controller.playbackState)
                    this.currentPlayable = MediaMetadataUtils.fromMetadataToId(this@controller.metadata)
                }
            }
            reference.itemsAdapter?.updateSelected(reference.isPlaying, reference.currentPlayable)
        }

        override fun onDisconnected() {
            val reference = owner.get() ?: return
            reference.apply {
                this.isPlaying = false
                this.currentPlayable = null
            }
            // On disconnect the cached state is reset and the highlight is cleared.
            reference.itemsAdapter?.updateSelected(false, null)
        }
    }

    private class DataListener(private val owner: WeakReference<HomeRecentsFragment>) : MyMediaBrowserConnection.DataListener {

        override fun onMetadataChanged(newMetadata: MediaMetadataCompat?) {
            val reference = owner.get() ?: return
            val currId = MediaMetadataUtils.fromMetadataToId(newMetadata)
            // Only the id changes here; the cached isPlaying from the last playback state is
            // reused.
            reference.currentPlayable = currId
            reference.itemsAdapter?.updateSelected(reference.isPlaying, currId)
        }

        override fun onPlaybackStateChanged(newState: PlaybackStateCompat?) {
            val reference = owner.get() ?: return
            val isPlaying = PlaybackStateUtils.isLoadingOrPlaying(newState)
            reference.isPlaying = isPlaying
            // Mirrors onMetadataChanged: only the playing flag changes, and the cached id is
            // reused.
            reference.itemsAdapter?.updateSelected(isPlaying, reference.currentPlayable)
        }
    }

}
