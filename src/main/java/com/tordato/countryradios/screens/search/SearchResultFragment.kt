/*
 * Shows one section of search results, stations or podcasts as chosen by an integer argument, in a
 * grid list backed by a SearchViewModel shared across the search navigation graph. onViewCreated
 * builds the adapter and layout manager, then tries to subscribe to the view model's search,
 * player and event streams. An activity observer added in onAttach retries that subscription once
 * the activity starts. The isObservingNavGraph flag keeps the three observers from being
 * registered twice for one view and is cleared when the view is destroyed.
 */
package com.tordato.countryradios.screens.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.garlano.android.fragment.observeOnDestroyView
import com.garlano.android.fragment.viewBinding
import com.garlano.ituner.MyApplication
import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId
import com.garlano.ituner.repositories.CountryContentRepository
import com.garlano.ituner.repositories.PodcastsRepository
import com.garlano.ituner.repositories.UserContentRepository
import com.garlano.ituner.repositories.search.SearchRepositoryImpl
import com.garlano.ituner.usecases.usercontent.RecentFavoritesUseCase
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.countryradios.base.ui.WrapContentGridLayoutManager
import com.tordato.countryradios.databinding.CrFragmentSearchResultsShortBinding
import com.tordato.radios.my.R

class SearchResultFragment : Fragment() {

    var adapter: SearchAdapter? = null
    var binding: CrFragmentSearchResultsShortBinding by viewBinding()

    var isObservingNavGraph: Boolean = false
    var isPlaying: Boolean = false
    var currentPlayable: MediaServiceMediaId? = null

    /**
     * Falls back to -1 when there are no arguments or the key is absent; the title switch maps -1
     * to an empty string.
     */
    val contentType: Int
        get() = arguments?.getInt(ARG_CONTENT_TYPE, -1) ?: -1

    /**
     * Every destination in the search graph gets the same instance, so this factory only runs when
     * the graph has no view model yet.
     */
    val searchViewModel: SearchViewModel by navGraphViewModels(R.id.cr_nav_search_graph) {
        SearchViewModelFactory(
            SearchRepositoryImpl,
            CountryContentRepository(),
            RecentFavoritesUseCase(
                UserContentRepository(),
                PodcastsRepository.getInstance(),
                MyApplication.getInstance().analyticsManager
            )
        )
    }

    /**
     * Reads the grid/list preference, which defaults to grid, and makes the adapter redo its
     * layout. Does nothing while the adapter is null, that is before onViewCreated or after the
     * view is destroyed.
     */
    fun listFormatChanged() {
        adapter?.apply {
            isGridModeEnabled =
                PreferencesHelpers.getBooleanSetting(this@SearchResultFragment.context, R.string.pref_key_best_list_is_grid, true)
            refreshLayoutForNativeAds(requireContext())
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Determine the lifecycle state of the screen to trigger the data update.
        val activityLifecycle = requireActivity().lifecycle
        // The observer removes itself on the first onStart, so it makes at most one subscription
        // attempt. If the view does not exist yet, verifyObserveViewModel returns without
        // subscribing and onViewCreated covers it.
        activityLifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                activityLifecycle.removeObserver(this)
                verifyObserveViewModel()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = CrFragmentSearchResultsShortBinding.inflate(inflater, container, false).also {
        binding = it
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Content type 1 titles the list as stations and 2 as podcasts; any other value, including
        // the -1 default, leaves it blank.
        binding.listTitle.text = when (contentType) {
            1 -> getString(R.string.TRANS_DRAWER_ROW_STATIONS)
            2 -> getString(R.string.TRANS_DRAWER_ROW_PODCASTS)
            else -> ""
        }

        binding.showMoreResults.setOnClickListener(ShowMoreResultsClickListener(this))

        val layoutManager = WrapContentGridLayoutManager(
            /* context = */ context,
            /* spanCount = */ resources.getInteger(R.integer.v_best_span_total)
        ).apply {
            // The adapter decides how many spans each position takes; while the adapter is null,
            // every position gets 0.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return adapter?.getSpanSize(
                        requireContext().resources,
                        position
                    ) ?: 0
                }
            }
        }

        adapter = SearchAdapter(
            context = requireContext(),
            gridSpanCount = layoutManager.spanCount
        ).apply {
            // Drops the adapter with the view so the next view builds a fresh one.
            observeOnDestroyView {
                this@SearchResultFragment.adapter?.onDestroy()
                this@SearchResultFragment.adapter = null
            }
            onItemActionListener = object : SearchAdapter.OnItemActionListener {
                override fun onItemClicked(item: UserSelectable) {
                    searchViewModel.onListItemClicked(item)
                }

                override fun onFavoriteClicked(item: UserSelectable) {
                    searchViewModel.toggleFavorite(item)
                }
            }
        }
        listFormatChanged()

        binding.resultsShortList.apply {
            adapter = this@SearchResultFragment.adapter
            setLayoutManager(layoutManager)
        }

        // Start observing right away if the screen is already in a suitable state.
        verifyObserveViewModel()
    }

    fun verifyObserveViewModel() {
        // Subscribes only when the activity is at least CREATED, the view exists
        // (viewLifecycleOwner needs it) and no observers are registered for this view. For
        // example, the onStart callback becomes a no-op if onViewCreated already subscribed.
        if ((activity?.lifecycle?.currentState ?: Lifecycle.State.DESTROYED) >=
            Lifecycle.State.CREATED && view != null && !isObservingNavGraph
        ) {
            val context = requireContext()

            searchViewModel.searchState.observe(
                viewLifecycleOwner,
                SearchResultsStateObserver(this, context)
            )

            searchViewModel.playerState.observe(
                viewLifecycleOwner,
                SearchResultPlayerStateObserver(this)
            )

            searchViewModel.genericEvent.observe(
                viewLifecycleOwner,
                SearchResultEventObserver(context, this)
            )

            isObservingNavGraph = true

            // Reset so a recreated view registers its own observers again.
            observeOnDestroyView {
                isObservingNavGraph = false
            }
        }
    }

    companion object {
        const val ARG_CONTENT_TYPE = "ARG_CONTENT_TYPE"
    }
}
