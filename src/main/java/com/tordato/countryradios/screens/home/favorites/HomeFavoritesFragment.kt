/*
 * Shows the user's favorite items in a grid or list and highlights the item the media service is
 * playing. Items come from HomeFavoritesViewModel's items LiveData through HomeFavoritesObserver.
 * Clicks go to the view models or to navigation. A MyMediaBrowserConnection built in onViewCreated
 * connects in onStart and disconnects in onStop; its two listener classes write isPlaying and
 * currentPlayable and push both to the adapter through updateSelected. The broadcast receiver and
 * purchase listener are registered only between onStart and onStop, and either reload the items or
 * re-apply the grid or list layout.
 */
package com.tordato.countryradios.screens.home.favorites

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
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager

import com.garlano.android.weak
import com.garlano.android.fragment.observeOnDestroyView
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

class HomeFavoritesFragment : Fragment() {

    internal val viewModel: HomeFavoritesViewModel by viewModels()
    private val activityViewModel: MainActivityViewModel by activityViewModels()

    /**
     * Stays null until onViewCreated builds it, so onStart and onStop use safe calls.
     */
    private var mediaBrowserConnection: MyMediaBrowserConnection? = null

    /**
     * Both listener classes share this and currentPlayable, so a callback that changes only one
     * half can still send the adapter the full pair.
     */
    internal var isPlaying = false
    internal var currentPlayable: MediaServiceMediaId? = null
    private val billingModule: BillingModule by lazy { MyApplication.getInstance().billingModule }

    /**
     * Set in onViewCreated and cleared by the observeOnDestroyView hook, so every later use goes
     * through a safe call.
     */
    internal var itemsAdapter: HomeTabItemAdapter<UserSelectable>? = null
    internal lateinit var binding: CrFragmentHomeTabItemBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CrFragmentHomeTabItemBinding.inflate(inflater, container, false)
        return binding.rootView
    }

    override fun onStart() {
        super.onStart()
        mediaBrowserConnection?.connect()
        // Registers for the same two actions that eventsReceiver matches in onReceive.
        EventsHelper.registerReceiver(context, eventsReceiver, "com.garlano.mytuner.events.USER_SELECTED_UPDATE", "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED")
        billingModule.addPurchaseListener(purchaseListener)
    }

    override fun onStop() {
        super.onStop()
        mediaBrowserConnection?.disconnect()
        EventsHelper.unregisterReceiver(context, eventsReceiver)
        billingModule.removePurchaseListener(purchaseListener)
    }

    private val purchaseListener: BillingModule.PurchaseListener = object : BillingModule.PurchaseListener {
        override fun onAppPurchased() {
            // Purchases may be reported off the main thread
            Handler(Looper.getMainLooper()).post {
                // If the view has been destroyed by the time this runs, itemsAdapter is null and
                // the let block in updateAdapterLayout is skipped.
                updateAdapterLayout()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = context

        // The same span total is passed to the adapter as lm.spanCount, so the adapter's span
        // sizes match this grid.
        val lm = WrapContentGridLayoutManager(context, resources.getInteger(R.integer.v_best_span_total))
        // The lookup asks the adapter for each position's width in spans, so rows can be full
        // width in list mode.
        lm.spanSizeLookup = lookup

        binding.rvList.apply {
            setHasFixedSize(true)
            // Keeps up to 30 off-screen item views bound.
            setItemViewCacheSize(30)
        }

        val adapter = HomeTabItemAdapter<UserSelectable>(requireContext(), lm.spanCount)

        // Runs when the view is destroyed. It drops the adapter's listener, which holds this
        // fragment, then calls onDestroy and clears the field.
        observeOnDestroyView {
            itemsAdapter?.apply {
                onItemActionListener = null
                onDestroy()
            }
            itemsAdapter = null
        }

        adapter.onItemActionListener = object : HomeTabItemAdapter.OnItemActionListener<UserSelectable> {

            override fun onFavoriteClicked(item: UserSelectable) {
                viewModel.toggleFavorite(item)
            }

            override fun onItemClicked(item: UserSelectable) {
                // Passes a source tag, here "HOMETAB:FAVORITES", along with the clicked item.
                activityViewModel.userClickedItem(item, String.format("HOMETAB:%s", "FAVORITES"))
            }

            override fun onItemLongClicked() {
                // A long press opens the reorder screen through a global navigation action.
                this@HomeFavoritesFragment.findNavController()
                    .navigate(ActionOnlyNavDirections(R.id.action_global_to_reorder_favorites))
            }
        }
        itemsAdapter = adapter
        binding.rvList.apply {
            layoutManager = lm
            this.adapter = itemsAdapter
        }
        // Applies the stored grid or list setting before the first items arrive.
        updateAdapterLayout()

        viewModel.items.observe(viewLifecycleOwner, HomeFavoritesObserver(this, requireContext()))

        // The connection listeners hold the fragment only weakly, so they do not keep it alive. A
        // callback that comes after it is collected does nothing.
        val owner = this.weak

        mediaBrowserConnection = MyMediaBrowserConnection(context, MediaService2::class.java)
        mediaBrowserConnection!!.setConnectionListener(ConnectionListener(owner))
        mediaBrowserConnection!!.addMediaControllerListener(DataListener(owner))

    }

    /**
     * Reads the grid preference, defaulting to true when unset, then has the adapter recompute its
     * layout for native ads.
     */
    private fun updateAdapterLayout() {
        itemsAdapter?.let { itemsAdapter ->
            itemsAdapter.isGridModeEnabled = PreferencesHelpers.getBooleanSetting(
                context,
                R.string.pref_key_best_list_is_grid,
                true)
            itemsAdapter.refreshLayoutForNativeAds(requireContext())
        }
    }

    /**
     * Aux classes
     */
    internal class ConnectionListener(private val owner: WeakReference<HomeFavoritesFragment>) : MyMediaBrowserConnection.ConnectionListener {

        /**
         * Syncs with whatever is already playing when the connection opens. If there is no
         * controller, the previous values are kept but still pushed to the adapter.
         */
        override fun onConnected() {
            owner.get()?.let { fragment ->
                fragment.mediaBrowserConnection?.mediaController?.let { controller ->
                    fragment.isPlaying = PlaybackStateUtils.isLoadingOrPlaying(controller.playbackState)
                    fragment.currentPlayable = MediaMetadataUtils.fromMetadataToId(controller.metadata)
                }

                fragment.itemsAdapter?.updateSelected(
                    fragment.isPlaying,
                    fragment.currentPlayable)
            }

        }

        /**
         * Clears both fields so that no item stays highlighted while the service is unreachable.
         */
        override fun onDisconnected() {
            owner.get()?.apply {
                isPlaying = false
                currentPlayable = null
                itemsAdapter?.updateSelected(false, null)
            }
        }
    }

    internal class DataListener(private val owner: WeakReference<HomeFavoritesFragment>) : MyMediaBrowserConnection.DataListener {

        /**
         * Metadata changes only the playable id. The last known isPlaying is sent along with it.
         */
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            owner.get()?.apply {
                currentPlayable = MediaMetadataUtils.fromMetadataToId(metadata)
                itemsAdapter?.updateSelected(
                    isPlaying,
                    currentPlayable)
            }

        }

        /**
         * Loading counts as playing here. currentPlayable is kept from the last metadata callback.
         */
        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
            owner.get()?.apply {
                isPlaying = PlaybackStateUtils.isLoadingOrPlaying(playbackState)
                itemsAdapter?.updateSelected(
                    isPlaying,
                    currentPlayable)
            }

        }
    }

    /**
     * Events
     */
    private val eventsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or any other action is ignored. USER_SELECTED_UPDATE reloads the
            // favorites, and the new list reaches the adapter through the items observer.
            when (intent?.action) {
                "com.garlano.mytuner.events.USER_SELECTED_UPDATE" -> viewModel.loadItems()
                "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED" -> updateAdapterLayout()
            }
        }

    }

    private val lookup: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // Returns 0 while no adapter exists, for example before onViewCreated sets it or after
            // the view is destroyed.
            return itemsAdapter?.getSpanSize(requireContext().resources, position) ?: 0
        }

    }

}
