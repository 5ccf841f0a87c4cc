/*
 * Shows nearby radios from NearMeViewModel.items in a grid or list and marks the station the media
 * service is loading or playing. onViewCreated builds the adapter, layout manager, items observer
 * and media browser connection. onStart and onStop then connect and disconnect that connection and
 * register and unregister the broadcast receiver and purchase listener as pairs.
 * ConnectionListener and DataListener write the shared isPlaying and currentPlayable fields and
 * push both to the adapter through updateSelected. Broadcasts either switch the layout, reload
 * items or redraw the rows.
 */
package com.tordato.countryradios.screens.home.nearme

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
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
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.countryradios.base.ui.WrapContentGridLayoutManager
import com.tordato.countryradios.databinding.CrFragmentHomeTabItemBinding
import com.tordato.countryradios.screens.home.tabitem.HomeTabItemAdapter
import com.tordato.countryradios.screens.main.MainActivityViewModel
import com.tordato.radios.my.R
import java.lang.ref.WeakReference

class NearMeFragment : Fragment() {

    internal val viewModel: NearMeViewModel by viewModels()
    private val activityViewModel: MainActivityViewModel by activityViewModels()
    /**
     * Lazy, so the billing module is first fetched in onStart, when the purchase listener is
     * added.
     */
    private val billingModule by lazy { MyApplication.getInstance().getBillingModule() }

    private var mediaBrowserConnection: MyMediaBrowserConnection? = null
    internal var itemsAdapter: HomeTabItemAdapter<Radio>? = null
    /**
     * Kept between callbacks because a metadata change only updates currentPlayable and a playback
     * change only updates isPlaying, so each reuses the other's last value.
     */
    internal var isPlaying = false
    internal var currentPlayable: MediaServiceMediaId? = null

    internal lateinit var binding: CrFragmentHomeTabItemBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CrFragmentHomeTabItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Null until onViewCreated creates the connection. Later starts reconnect the same
        // instance.
        mediaBrowserConnection?.connect()
        // These three actions must match the branches handled in eventsReceiver.
        EventsHelper.registerReceiver(context, eventsReceiver, "com.garlano.mytuner.events.USER_SELECTED_UPDATE", "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED", "com.garlano.mytuner.location.LOCATION_UPDATED")
        billingModule.addPurchaseListener(purchaseListener)
    }

    override fun onStop() {
        super.onStop()
        // Mirrors onStart so nothing stays registered while the fragment is stopped.
        mediaBrowserConnection?.disconnect()
        EventsHelper.unregisterReceiver(context, eventsReceiver)
        billingModule.removePurchaseListener(purchaseListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The span total comes from resources, and lookup then asks the adapter how many spans
        // each position takes.
        val gridLayoutManager = WrapContentGridLayoutManager(context, resources.getInteger(R.integer.v_best_span_total))
        gridLayoutManager.spanSizeLookup = lookup
        binding.rvList.apply {
            setHasFixedSize(true)
            setItemViewCacheSize(30)
            itemsAdapter = HomeTabItemAdapter<Radio>(requireContext(), gridLayoutManager.spanCount).apply {
                // When the view is destroyed, the listener is detached, the adapter is released
                // and the field is nulled. Later media callbacks then skip updateSelected, and
                // lookup returns 0.
                observeOnDestroyView {
                    this@NearMeFragment.itemsAdapter?.onItemActionListener = null
                    this@NearMeFragment.itemsAdapter?.onDestroy()
                    this@NearMeFragment.itemsAdapter = null
                }
                onItemActionListener = object : HomeTabItemAdapter.OnItemActionListener<Any> {
                    override fun onItemClicked(item: Any) {
                        // The click is reported with the source tag "HOMETAB:NEAR_ME".
                        activityViewModel.userClickedItem(item as Radio, String.format("HOMETAB:%s", "NEAR_ME"))
                    }

                    override fun onFavoriteClicked(item: Any) {
                        ToggleFavoriteRunnable(viewModel, item as Radio).run()
                    }

                    override fun onItemLongClicked() {}
                }
            }
            layoutManager = gridLayoutManager
            adapter = itemsAdapter
            // Applies the stored grid or list mode before any items arrive.
            updateAdapterLayout()
        }
        val itemsContext = requireContext()
        // The two messages are wrapped in lazy, so getString runs only if the observer actually
        // needs the no-location or database-error text.
        viewModel.items.observe(viewLifecycleOwner, NearMeRequestObserver(this, lazy { getString(R.string.TRANS_NEAR_ME_NO_LOCATION) },
            itemsContext, lazy { getString(R.string.TRANS_DATABASE_ERROR) }))
        mediaBrowserConnection = MyMediaBrowserConnection(context, MediaService2::class.java).apply {
            // Both listeners hold the fragment only weakly, so the connection does not keep a
            // destroyed fragment alive.
            val weakReference = this@NearMeFragment.weak
            setConnectionListener(ConnectionListener(weakReference))
            addMediaControllerListener(DataListener(weakReference))
        }
    }

    class ConnectionListener(val owner: WeakReference<NearMeFragment>) : MyMediaBrowserConnection.ConnectionListener {
        override fun onConnected() {
            // If the fragment has already been collected, the callback does nothing.
            val fragment = owner.get() ?: return
            val mediaController: MediaControllerCompat? = fragment.mediaBrowserConnection?.mediaController
            // With no controller, the previous isPlaying and currentPlayable are sent to the
            // adapter unchanged.
            if (mediaController != null) {
                fragment.isPlaying = PlaybackStateUtils.isLoadingOrPlaying(mediaController.playbackState)
                fragment.currentPlayable = MediaMetadataUtils.fromMetadataToId(mediaController.metadata)
            }
            fragment.itemsAdapter?.updateSelected(fragment.isPlaying, fragment.currentPlayable)
        }

        override fun onDisconnected() {
            val fragment = owner.get() ?: return
            // Disconnecting clears the highlight, so no row stays marked once the service is gone.
            fragment.isPlaying = false
            fragment.currentPlayable = null
            fragment.itemsAdapter?.updateSelected(false, null)
        }
    }

    class DataListener(val owner: WeakReference<NearMeFragment>) : MyMediaBrowserConnection.DataListener {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            val fragment = owner.get() ?: return
            // Only the station changes here. For example, if playback is paused and new metadata
            // arrives, the adapter receives false with the new id.
            val newCurrentPlayable = MediaMetadataUtils.fromMetadataToId(metadata)
            fragment.currentPlayable = newCurrentPlayable
            fragment.itemsAdapter?.updateSelected(fragment.isPlaying, newCurrentPlayable)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            val fragment = owner.get() ?: return
            // Loading counts as playing, so a station is highlighted as soon as it starts
            // buffering.
            fragment.isPlaying = PlaybackStateUtils.isLoadingOrPlaying(state)
            fragment.itemsAdapter?.updateSelected(fragment.isPlaying, fragment.currentPlayable)
        }
    }

    internal val lookup = object : GridLayoutManager.SpanSizeLookup() {
        // Returns 0 spans once the adapter has been released after the view is destroyed.
        override fun getSpanSize(position: Int): Int = itemsAdapter?.getSpanSize(requireContext().resources, position) ?: 0
    }

    fun updateAdapterLayout() {
        itemsAdapter?.apply {
            // Defaults to grid mode when the preference was never set.
            isGridModeEnabled = PreferencesHelpers.getBooleanSetting(this@NearMeFragment.context, R.string.pref_key_best_list_is_grid, true)
            refreshLayoutForNativeAds(requireContext())
        }
    }

    private val eventsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or action ends the callback early.
            when (intent?.action ?: return) {
                "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED" -> updateAdapterLayout()
                "com.garlano.mytuner.location.LOCATION_UPDATED" -> viewModel.loadItems()
                "com.garlano.mytuner.events.USER_SELECTED_UPDATE" -> if (!PreferencesHelpers.getBooleanSetting(getContext(), R.string.pref_key_best_list_is_grid, true)) {
                    // Redraws every row only in list mode, where the preference is false. In grid
                    // mode this event is ignored.
                    itemsAdapter?.updateAllViews()
                }
                else -> {}
            }
        }
    }

    private val purchaseListener = object : BillingModule.PurchaseListener {
        override fun onAppPurchased() {
            // Posts to the main looper, so the layout refresh runs on the UI thread whichever
            // thread calls onAppPurchased.
            Handler(Looper.getMainLooper()).post { updateAdapterLayout() }
        }
    }
}
