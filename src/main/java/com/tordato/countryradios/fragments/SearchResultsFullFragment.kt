/*
 * Shows the full search results for one content type, using a search view model shared across the
 * search navigation graph. onViewCreated reads the content type argument, creates the media
 * browser connection, attaches LiveData observers, sets up the toolbar menu and installs a grid
 * adapter. onStart and onStop pair the browser connection and a broadcast receiver, so both exist
 * only while the fragment is started. The grid-or-list preference, which defaults to grid, drives
 * the adapter's mode through listFormatChanged and the toolbar buttons through
 * setupListingTypeButtons.
 */
package com.tordato.countryradios.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.GridLayoutManager

import com.garlano.android.fragment.observeOnDestroyView
import com.garlano.android.fragment.viewBinding
import com.garlano.ituner.MyApplication
import com.garlano.ituner.analytics2.AnalyticsManager2
import com.garlano.ituner.media.service2.MediaService2
import com.garlano.ituner.media.service2.connection.MyMediaBrowserConnection
import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId
import com.garlano.ituner.repositories.CountryContentRepository
import com.garlano.ituner.repositories.PodcastsRepository
import com.garlano.ituner.repositories.UserContentRepository
import com.garlano.ituner.repositories.search.SearchRepositoryImpl
import com.garlano.ituner.usecases.usercontent.RecentFavoritesUseCase
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import com.garlano.mytuner.dataprovider.helpers.EventsHelper
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.countryradios.base.ui.WrapContentGridLayoutManager
import com.tordato.countryradios.databinding.CrFragmentSearchResultsFullBinding
import com.tordato.countryradios.screens.search.SearchAdapter
import com.tordato.countryradios.screens.search.SearchUiActions
import com.tordato.countryradios.screens.search.SearchViewModel
import com.tordato.countryradios.screens.search.SearchViewModelFactory
import com.tordato.radios.my.R

class SearchResultsFullFragment : Fragment() {

    private lateinit var listingTypeGrid: MenuItem
    private lateinit var listingTypeList: MenuItem

    /**
     * Assigned in onViewCreated and read by the view-model factory lambda, so it must be set
     * before searchViewModel is first accessed.
     */
    lateinit var analyticsManager: AnalyticsManager2

    internal var adapter: SearchAdapter? = null
    /**
     * Stays -1 when there are no arguments; only 1 and 2 give the toolbar a title.
     */
    internal var contentType = -1

    internal var currentPlayable: MediaServiceMediaId? = null
    internal var isPlaying = false
    internal lateinit var mediaBrowserConnection: MyMediaBrowserConnection

    private var binding: CrFragmentSearchResultsFullBinding by viewBinding()

    /**
     * The factory runs only when no instance exists yet in the cr_nav_search_graph scope, so other
     * destinations in that graph share the same view model and its state.
     */
    val searchViewModel: SearchViewModel by navGraphViewModels(R.id.cr_nav_search_graph) {
        SearchViewModelFactory(
            SearchRepositoryImpl,
            CountryContentRepository(),
            RecentFavoritesUseCase(
                UserContentRepository(), PodcastsRepository.getInstance(), analyticsManager
            )
        )
    }

    private val eventsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            when (intent?.action) {
                "com.garlano.mytuner.events.USER_SELECTED_UPDATE" ->
                    if (!PreferencesHelpers.getBooleanSetting(context, R.string.pref_key_best_list_is_grid, true)) {
                        adapter?.updateAllViews()
                    }
                "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED" -> listFormatChanged()
            }
        }
    }

    /**
     * Does nothing while the adapter is null, which happens before the view is built and after it
     * is destroyed; it does not update the toolbar buttons.
     */
    fun listFormatChanged() {
        adapter?.run {
            isGridModeEnabled = PreferencesHelpers.getBooleanSetting(
                this@SearchResultsFullFragment.context, R.string.pref_key_best_list_is_grid, true
            )
            // Throws IllegalStateException if the fragment is not attached; the preference read
            // above passes the nullable context instead.
            refreshLayoutForNativeAds(requireContext())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CrFragmentSearchResultsFullBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the buttons match a preference that changed while the fragment
        // was stopped; it depends on the menu items found in onViewCreated.
        setupListingTypeButtons(
            PreferencesHelpers.getBooleanSetting(
                context,
                R.string.pref_key_best_list_is_grid,
                true
            )
        )
        // Paired with disconnect in onStop; the connection is created in onViewCreated, which
        // comes before onStart in the fragment lifecycle.
        mediaBrowserConnection.connect()
        EventsHelper.registerReceiver(
            context, eventsReceiver,
            "com.garlano.mytuner.events.USER_SELECTED_UPDATE",
            "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED"
        )
    }

    override fun onStop() {
        super.onStop()
        // The teardown mirrors onStart in reverse: the receiver goes first, so no event arrives
        // after the connection is closed.
        EventsHelper.unregisterReceiver(context, eventsReceiver)
        mediaBrowserConnection.disconnect()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        analyticsManager = MyApplication.getInstance().analyticsManager

        // With null arguments the block is skipped and contentType keeps -1.
        arguments?.apply {
            contentType = SearchResultsFullFragmentArgs.fromBundle(this).contentType
        }

        // A new connection is built each time the view is recreated, replacing the previous one.
        mediaBrowserConnection =
                MyMediaBrowserConnection(context, MediaService2::class.java)

        val context = requireContext()

        // Bound to viewLifecycleOwner, so these observers stop receiving once the view is
        // destroyed, even if the view model lives on.
        searchViewModel.searchState.observe(viewLifecycleOwner, SearchResultsObserver(this, context))
        searchViewModel.playerState.observe(viewLifecycleOwner, PlayerStateObserver(this))
        searchViewModel.genericEvent.observe(viewLifecycleOwner, ListPresentationObserver(this))
        searchViewModel.searchUiActions.observe(viewLifecycleOwner, SearchUiActionsObserver(this))

        val toolbar = binding.toolbar
        toolbar.inflateMenu(R.menu.cr_menu_lists_only)

        // 1: station results, 2: podcast results
        var title = when (contentType) {
            1 -> getString(R.string.TRANS_DRAWER_ROW_STATIONS)
            2 -> getString(R.string.TRANS_DRAWER_ROW_PODCASTS)
            else -> ""
        }

        toolbar.title = title
        toolbar.visibility = View.VISIBLE
        toolbar.setNavigationIcon(R.drawable.cr_grid_action_back)
        toolbar.setNavigationOnClickListener(BackToolbarClickListener(this))

        listingTypeList = toolbar.menu.findItem(R.id.action_listing_type_list)
        listingTypeList.setOnMenuItemClickListener(ListMenuItemClickListener(this))

        listingTypeGrid = toolbar.menu.findItem(R.id.action_listing_type_grid)
        listingTypeGrid.setOnMenuItemClickListener(GridMenuItemClickListener(this))

        val layoutManager =
            WrapContentGridLayoutManager(context, resources.getInteger(R.integer.v_best_span_total))
        // Returns 0 when the adapter has been released; otherwise the adapter decides each row's
        // span, which lets full-width rows and grid cells share one layout.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) =
                adapter?.getSpanSize(requireContext().resources, position) ?: 0
        }

        // The adapter gets the total span count, so its span sizes can add up to a full row.
        val adapter = SearchAdapter(requireContext(), layoutManager.spanCount)
        this.adapter = adapter
        // Releases the adapter with the view and clears the field, so later broadcasts and span
        // lookups become no-ops.
        observeOnDestroyView {
            this.adapter?.onDestroy()
            this.adapter = null
        }
        // This is only an initial value; listFormatChanged at the end of this method applies the
        // stored preference.
        adapter.isGridModeEnabled = false
        adapter.onItemActionListener = object : SearchAdapter.OnItemActionListener {
            override fun onFavoriteClicked(item: UserSelectable) {
                // The toggle is synchronous and goes through the shared view model's use case.
                searchViewModel.favoritesUseCase.toggleFavoriteSync(item)
            }

            override fun onItemClicked(item: UserSelectable) {
                // postValue delivers the selection on the main thread, where
                // SearchUiActionsObserver handles it.
                searchViewModel.mutableSearchUiActions.postValue(SearchUiActions.SelectedListItem(item))
            }
        }

        binding.resultsFullList.adapter = this.adapter
        binding.resultsFullList.layoutManager = layoutManager

        // Runs after the adapter is attached, so the first layout already uses the preferred mode.
        listFormatChanged()
    }

    /**
     * The button for the active mode is disabled at full alpha, and the other mode's button is
     * enabled and dimmed to alpha 63 of 255; for example, with grid on, the list item is dimmed.
     */
    internal fun setupListingTypeButtons(gridModeEnabled: Boolean) {
        listingTypeList.icon.alpha = if (gridModeEnabled) 63 else 255
        listingTypeList.isEnabled = gridModeEnabled
        listingTypeGrid.icon.alpha = if (gridModeEnabled) 255 else 63
        listingTypeGrid.isEnabled = !gridModeEnabled
    }
}
