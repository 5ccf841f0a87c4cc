/*
 * Shows the user's favorites as a grid or a list and forwards item taps and favorite toggles to
 * the view models. onViewCreated wires up the views and a grid layout manager that takes its span
 * sizes from the adapter. It then registers three LiveData observers, each constructed with this
 * fragment. listFormatChanged needs the adapter, so it works only after onViewCreated has assigned
 * it.
 */
package com.tordato.countryradios.screens.favoritesrecents

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.countryradios.base.ui.WrapContentGridLayoutManager
import com.tordato.countryradios.screens.home.tabitem.HomeTabItemAdapter
import com.tordato.countryradios.screens.main.MainActivityViewModel
import com.tordato.radios.my.R

/**
 * Favorites list of the favorites and recents tab; shares the parent fragment's view model with
 * RecentsFragment and opens the reorder screen from its edit button.
 */
class FavoritesFragment : Fragment() {

    /**
     * These are assigned in onViewCreated; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var editFavorites: View
    internal lateinit var emptyMessage: TextView
    internal lateinit var pbLoading: ProgressBar
    internal lateinit var adapter: HomeTabItemAdapter<UserSelectable>

    internal var currentPlayable: MediaServiceMediaId? = null
    internal var isPlaying = false

    private val activityViewModel by activityViewModels<MainActivityViewModel>()
    /**
     * Scoped to the parent fragment, so this fragment must be nested in one, because
     * requireParentFragment throws otherwise. The instance outlives a recreation of this fragment
     * as long as the parent lives.
     */
    internal val viewModel by viewModels<FavoritesRecentsViewModel>(ownerProducer = { requireParentFragment() })

    /**
     * Each span width comes from the adapter. The lookup reads adapter, which is assigned before
     * the list receives the layout manager.
     */
    private val spanSizeLookup: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return adapter.getSpanSize(requireContext().resources, position)
        }
    }

    fun listFormatChanged() {
        // Defaults to grid when the preference was never set; the adapter then refreshes its
        // native ad layout for the new mode.
        adapter.isGridModeEnabled = PreferencesHelpers.getBooleanSetting(context, R.string.pref_key_best_list_is_grid, true)
        adapter.refreshLayoutForNativeAds(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cr_fragment_playables_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.listTitle).text = getString(R.string.TRANS_HOME_HEADER_FAVORITES)
        editFavorites = view.findViewById(R.id.editFavorites)
        editFavorites.setOnClickListener(FavoritesFragmentNavigateClickListener(this))
        emptyMessage = view.findViewById(R.id.emptyMessage)
        pbLoading = view.findViewById(R.id.pbLoading)

        // The span count comes from a resource, and the same count is given to the adapter so both
        // agree on a row's width.
        val layoutManager = WrapContentGridLayoutManager(context, resources.getInteger(R.integer.v_best_span_total))
        layoutManager.spanSizeLookup = spanSizeLookup
        adapter = HomeTabItemAdapter(requireContext(), layoutManager.spanCount)
        adapter.onItemActionListener = object : HomeTabItemAdapter.OnItemActionListener<UserSelectable> {
            override fun onItemClicked(item: UserSelectable) {
                activityViewModel.userClickedItem(item, null)
            }

            override fun onFavoriteClicked(item: UserSelectable) {
                viewModel.toggleFavorite(item, null)
            }

            // Long clicks have no action in this list.
            override fun onItemLongClicked() {
            }
        }
        // Runs before the list gets the adapter, so the first layout already uses the stored grid
        // or list mode.
        listFormatChanged()
        val list = view.findViewById<RecyclerView>(R.id.resultsShortList)
        list.adapter = adapter
        list.layoutManager = layoutManager

        // Bound to the view lifecycle, so these observers are removed when the view is destroyed
        // and a recreated view registers fresh ones.
        viewModel.favorites.observe(viewLifecycleOwner, FavoritesFragmentRequestObserver(this))
        viewModel.playerState.observe(viewLifecycleOwner, FavoritesFragmentPlayerObserver(this))
        viewModel.genericEvent.observe(viewLifecycleOwner, FavoritesFragmentEventObserver(this))
    }
}
