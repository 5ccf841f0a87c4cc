/*
 * Shows the recents list inside a parent screen, as a grid or a plain list depending on a stored
 * preference. When the view is created, the fragment binds its views and builds a grid layout
 * manager that asks the adapter for each item's span. Item clicks go to the activity-scoped view
 * model, and favorite clicks go to a view model shared with the parent fragment. The recents and
 * player-state LiveData are handled by separate observer classes that receive this fragment.
 * Several members are internal so those observers can reach them.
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
import com.garlano.ituner.MyApplication
import com.garlano.ituner.analytics2.AnalyticsManager2
import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.countryradios.base.ui.SnackbarUtils
import com.tordato.countryradios.base.ui.WrapContentGridLayoutManager
import com.tordato.countryradios.screens.home.tabitem.HomeTabItemAdapter
import com.tordato.countryradios.screens.main.MainActivityViewModel
import com.tordato.radios.my.R

class RecentsFragment : Fragment() {

    private lateinit var listTitle: TextView
    private lateinit var resultsShortList: RecyclerView
    internal lateinit var emptyMessage: TextView
    internal lateinit var pbLoading: ProgressBar
    private lateinit var analyticsManager: AnalyticsManager2
    internal lateinit var adapter: HomeTabItemAdapter<UserSelectable>
    private lateinit var layoutManager: GridLayoutManager

    internal var currentPlayable: MediaServiceMediaId? = null
    internal var isPlaying = false

    private val activityViewModel by activityViewModels<MainActivityViewModel>()
    /**
     * Scoped to the parent fragment so it is shared with that parent; requireParentFragment throws
     * if this fragment is not nested.
     */
    internal val viewModel by viewModels<FavoritesRecentsViewModel>(ownerProducer = { requireParentFragment() })

    /**
     * The adapter is read at call time, so attaching this lookup before the adapter is assigned is
     * fine as long as no layout pass runs first.
     */
    private val spanSizeLookup: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return adapter.getSpanSize(requireContext().resources, position)
        }
    }

    /**
     * Reads the grid preference, defaulting to true when unset. It must only run after the adapter
     * has been assigned, or the lateinit access throws.
     */
    fun listFormatChanged() {
        val isGrid = PreferencesHelpers.getBooleanSetting(context, R.string.pref_key_best_list_is_grid, true)
        adapter.isGridModeEnabled = isGrid
        adapter.refreshLayoutForNativeAds(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cr_fragment_playables_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        listTitle = view.findViewById(R.id.listTitle)
        resultsShortList = view.findViewById(R.id.resultsShortList)
        emptyMessage = view.findViewById(R.id.emptyMessage)
        pbLoading = view.findViewById(R.id.pbLoading)
        analyticsManager = MyApplication.getInstance().analyticsManager

        listTitle.text = getString(R.string.TRANS_HOME_HEADER_RECENTS)

        // The total span count comes from a resource, and the adapter is given the same count so
        // its per-item spans add up correctly.
        layoutManager = WrapContentGridLayoutManager(context, resources.getInteger(R.integer.v_best_span_total))
        layoutManager.spanSizeLookup = spanSizeLookup
        adapter = HomeTabItemAdapter(requireContext(), layoutManager.spanCount)
        adapter.onItemActionListener = object : HomeTabItemAdapter.OnItemActionListener<Any> {
            override fun onItemClicked(item: Any) {
                // Assumes every item is a UserSelectable; any other type throws a
                // ClassCastException.
                val playable = (item as UserSelectable)
                activityViewModel.userClickedItem(playable, null)
            }

            override fun onFavoriteClicked(item: Any) {
                val playable = (item as UserSelectable)
                viewModel.toggleFavorite(playable) { isFavorite: Boolean ->
                    // The fragment's current view, checked when the toggle completes
                    val fragmentView = this@RecentsFragment.view
                    // The view is null if it was destroyed before the toggle finished, in which
                    // case no snackbar is shown.
                    if (fragmentView != null) {
                        // Only a removal offers undo, for 10000 ms. The undo toggles again with a
                        // null callback, so it never produces a second snackbar.
                        if (!isFavorite) {
                            SnackbarUtils.showAction(
                                fragmentView,
                                getString(R.string.TRANS_FAVORITE_DELETED),
                                10000,
                                getString(R.string.TRANS_FAVORITE_DELETED_UNDO),
                                { viewModel.toggleFavorite(playable, null) })
                        }
                    }
                }
            }

            override fun onItemLongClicked() {

            }
        }
        // Applies the stored format before the adapter is attached, so the first layout already
        // uses the right mode.
        listFormatChanged()
        resultsShortList.adapter = adapter
        resultsShortList.layoutManager = layoutManager

        // Tied to the view lifecycle, so updates stop once the view is destroyed and never touch
        // stale views.
        viewModel.recents.observe(viewLifecycleOwner, RecentsFragmentRequestObserver(this))
        viewModel.playerState.observe(viewLifecycleOwner, RecentsFragmentPlayerObserver(this))
        // Every event, whatever its value, re-reads the format preference.
        viewModel.genericEvent.observe(viewLifecycleOwner) {
            listFormatChanged()
        }
    }
}
