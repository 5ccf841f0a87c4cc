/*
 * Shows a country's podcasts in a recycler view that switches between grid and list layouts, with
 * the choice saved as a boolean preference. The podcasts LiveData from a view model scoped to the
 * navigation graph is observed once per view. Both onViewCreated and the activity's first start
 * call verifyObserveViewModel, and a flag keeps a second observer from being added. While the
 * fragment is started it listens for a broadcast event and for purchases, and a purchase is
 * handled by a runnable posted to the main thread. Item taps go to the activity view model, and
 * favorite taps go to a use case that is built lazily.
 */
package com.tordato.countryradios.screens.podcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.GridLayoutManager

import com.garlano.android.fragment.observeOnDestroyView
import com.garlano.android.fragment.viewBinding
import com.garlano.coreprovider.billing.BillingModule
import com.garlano.ituner.MyApplication
import com.garlano.ituner.repositories.PodcastsRepository
import com.garlano.ituner.repositories.UserContentRepository
import com.garlano.ituner.usecases.usercontent.RecentFavoritesUseCase
import com.garlano.mytuner.dataprovider.db.objects.Podcast
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.countryradios.base.ui.WrapContentGridLayoutManager
import com.tordato.countryradios.databinding.CrFragmentPodcastsBinding
import com.tordato.countryradios.screens.home.tabitem.HomeTabItemAdapter
import com.tordato.countryradios.screens.main.MainActivityViewModel
import com.tordato.radios.my.R

class PodcastsFragment : Fragment() {

    internal val activityViewModel by activityViewModels<MainActivityViewModel>()
    /**
     * The factory reads a string resource id from the "ARGS_COUNTRY_CODE_RES" int argument, so the
     * fragment must be created with that argument; the same view model instance is shared within
     * the cr_nav_graph_main graph.
     */
    internal val viewModel by navGraphViewModels<PodcastsListViewModel>(R.id.cr_nav_graph_main) {
        PodcastsListViewModel.Factory(getString(requireArguments().getInt("ARGS_COUNTRY_CODE_RES")), PodcastsRepository.getInstance())
    }

    /**
     * Set in onViewCreated and cleared when the view is destroyed, so every use must tolerate
     * null.
     */
    internal var adapter: HomeTabItemAdapter<Podcast>? = null

    internal var binding: CrFragmentPodcastsBinding by viewBinding()

    internal val analyticsManager by lazy { MyApplication.getInstance().analyticsManager }

    /**
     * Ensures the podcasts LiveData gets a single observer per view lifecycle; it is reset to
     * false when that view is destroyed.
     */
    private var isObservingNavGraph = false

    private val billingModule: BillingModule by lazy { MyApplication.getInstance().billingModule }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Start observing once the activity has started, then stop listening
        val activityLifecycle = requireActivity().lifecycle
        activityLifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                // If the activity is already started, adding the observer delivers onStart at
                // once, so this may run during onAttach, when there is no view yet and the check
                // does nothing.
                activityLifecycle.removeObserver(this)
                verifyObserveViewModel()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CrFragmentPodcastsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The buttons depend on the adapter, which onViewCreated creates, so nothing changes if
        // the adapter is null.
        updateListingTypeButtons()
        // Registered here and unregistered in onStop, so events reach the receiver only while the
        // fragment is started.
        EventsHelper.registerReceiver(context, eventsReceiver, "com.garlano.mytuner.events.USER_SELECTED_UPDATE")
        billingModule.addPurchaseListener(purchaseListener)
    }

    override fun onStop() {
        super.onStop()
        EventsHelper.unregisterReceiver(context, eventsReceiver)
        billingModule.removePurchaseListener(purchaseListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val gridLayoutManager = WrapContentGridLayoutManager(context, resources.getInteger(R.integer.v_best_span_total))
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Each position's span comes from the adapter, and the result falls back to 0 when the
            // fragment has no context or the adapter has been cleared.
            override fun getSpanSize(position: Int): Int =
                    context?.let { adapter?.getSpanSize(it.resources, position) ?: 0 } ?: 0
        }

        adapter = HomeTabItemAdapter<Podcast>(context = requireContext(), gridSpanCount = gridLayoutManager.spanCount).apply {
            onItemActionListener = object : HomeTabItemAdapter.OnItemActionListener<Any?> {
                override fun onItemClicked(item: Any?) {
                    // The listener is typed Any?, so this cast narrows item to Podcast for the
                    // call below.
                    item as Podcast
                    activityViewModel.userClickedItem(item, null)
                }

                override fun onItemLongClicked() {
                }

                override fun onFavoriteClicked(item: Any?) {
                    item as Podcast
                    favoritesUseCase.toggleFavoriteSync(item)
                }
            }
        }

        with(binding.rvPodcasts) {
            setHasFixedSize(true)
            // Keeps up to 30 off-screen item views ready for reuse without rebinding.
            setItemViewCacheSize(30)

            layoutManager = gridLayoutManager
            this@PodcastsFragment.adapter?.let {
                // The mode is applied before the adapter is attached, and it defaults to grid when
                // the preference has never been saved.
                it.isGridModeEnabled = PreferencesHelpers.getBooleanSetting(this@PodcastsFragment.context, R.string.pref_key_best_list_is_grid, true)
                it.refreshLayoutForNativeAds(requireContext())
            }
            adapter = this@PodcastsFragment.adapter
        }

        // Releases the adapter with the view so it is not kept past the view's lifetime.
        observeOnDestroyView {
            adapter?.onDestroy()
            adapter = null
        }

        binding.ibListingTypeList.setOnClickListener(PodcastsListClickListener(this))
        binding.ibListingTypeGrid.setOnClickListener(PodcastsGridClickListener(this))
        binding.searchBar.rootView.setOnClickListener(PodcastsSearchClickListener(this))

        verifyObserveViewModel()
    }

    private fun verifyObserveViewModel() {
        // The observer is bound to viewLifecycleOwner, so it is removed automatically with the
        // view, and the flag reset below allows the next view to observe again.
        if (requireActivity().lifecycle.currentState >= Lifecycle.State.CREATED && view != null && !isObservingNavGraph) {
            viewModel.podcasts.observe(viewLifecycleOwner, PodcastsLoadedObserver(this))

            isObservingNavGraph = true
            observeOnDestroyView { isObservingNavGraph = false }
        }
    }

    /**
     * Saves the adapter's current mode and then broadcasts the change so that other listeners can
     * react.
     */
    internal fun saveAdapterChanges() {
        adapter?.let {
            PreferencesHelpers.setBooleanSetting(context, R.string.pref_key_best_list_is_grid, it.isGridModeEnabled)
        }
        EventsHelper.sendEvent(context, "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED")
    }

    internal fun updateListingTypeButtons() {
        adapter?.let {
            val isGridModeEnabled = it.isGridModeEnabled
            // Only the button for the mode that is not active stays enabled, dimmed to 0.25; the
            // current mode's button is shown fully opaque and disabled.
            binding.ibListingTypeList.alpha = if (isGridModeEnabled) 0.25f else 1.0f
            binding.ibListingTypeList.isEnabled = isGridModeEnabled
            binding.ibListingTypeGrid.alpha = if (isGridModeEnabled) 1.0f else 0.25f
            binding.ibListingTypeGrid.isEnabled = !isGridModeEnabled
        }
    }

    private val purchaseListener = object : BillingModule.PurchaseListener {
        override fun onAppPurchased() {
            // Posting to the main looper runs the runnable on the UI thread, whatever thread
            // delivers the billing callback.
            Handler(Looper.getMainLooper()).post(PodcastsPurchaseRunnable(this@PodcastsFragment))
        }
    }

    private val eventsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == null)
                return
            when (intent.action) {
                "com.garlano.mytuner.events.USER_SELECTED_UPDATE" -> {
                    // This reads the saved preference rather than the adapter's flag, and it
                    // redraws every item only in list mode; grid mode ignores the event.
                    if (!PreferencesHelpers.getBooleanSetting(context, R.string.pref_key_best_list_is_grid, true)) {
                        adapter?.updateAllViews()
                    }
                }
            }
        }
    }

    /**
     * Created on the first favorite tap, which is when the analytics manager and repositories are
     * first needed.
     */
    private val favoritesUseCase by lazy { RecentFavoritesUseCase(UserContentRepository(), PodcastsRepository.getInstance(), analyticsManager) }

}
