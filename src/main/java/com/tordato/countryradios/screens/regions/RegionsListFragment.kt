/*
 * Shows the regions in a RecyclerView and opens a region's detail screen when an item is tapped.
 * The ViewModel loads the regions on its own. This fragment only attaches
 * RegionsListLoadStateObserver to its regionsList, once a view exists and the activity is at least
 * created. That attachment is tried from both onViewCreated and the activity's first onStart, and
 * isObservingNavGraph limits it to one observer per view. Both the adapter and that flag are reset
 * when the view is destroyed.
 */
package com.tordato.countryradios.screens.regions

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlano.android.fragment.observeOnDestroyView
import com.garlano.android.fragment.viewBinding
import com.garlano.ituner.MyApplication
import com.garlano.ituner.analytics2.AnalyticsManager2
import com.garlano.ituner.repositories.CountryContentRepository
import com.garlano.ituner.repositories.model.RegionData
import com.tordato.countryradios.databinding.CrFragmentRegionsListBinding
import com.tordato.countryradios.screens.main.MainActivityViewModel
import com.tordato.radios.my.R

class RegionsListFragment : Fragment() {

    var binding: CrFragmentRegionsListBinding by viewBinding()
        private set
    private val analyticsManager: AnalyticsManager2 = MyApplication.getInstance().analyticsManager

    /**
     * The ViewModel is scoped to the nav graph, so fragments in that graph share one instance and
     * its init load runs once per graph scope rather than once per view. The factory lambda runs
     * only when no instance exists yet.
     */
    private val viewModel by navGraphViewModels<RegionsListViewModel>(R.id.cr_nav_graph_main) {
        RegionsListViewModel.Factory(CountryContentRepository())
    }
    internal val activityViewModel by activityViewModels<MainActivityViewModel>()

    /**
     * Set in onViewCreated and cleared by the destroy-view callback, so it is non-null only while
     * a view exists.
     */
    internal var adapter: RegionsListAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Start observing once the activity has started, then stop listening to its lifecycle.
        val lifecycle = requireActivity().lifecycle
        // The observer removes itself on the first onStart, so it runs once. If no view exists
        // yet, verifyObserveViewModel does nothing then, and onViewCreated attaches the observer
        // later.
        lifecycle.addObserver(object : DefaultLifecycleObserver {

            override fun onStart(owner: LifecycleOwner) {
                lifecycle.removeObserver(this)
                verifyObserveViewModel()
            }

        })
    }

    private var isObservingNavGraph = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CrFragmentRegionsListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        analyticsManager.viewedRegionList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding.searchBarWrapper.setOnClickListener(RegionsListSearchBarClickListener(this))

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val adapter = RegionsListAdapter().also {
            observeOnDestroyView {
                this.adapter = null
            }

            it.itemClickListener = object : RegionsListAdapter.ItemClickedListener {

                override fun onItemClicked(region: RegionData, index: Int) {

                    // A tap that arrives after navigation has started sees a different current
                    // destination. The check below drops it, since navigating by an action id the
                    // current destination doesn't know throws.
                    val navController = findNavController()
                    // Only navigate while the regions tab is the current destination.
                    if (navController.currentDestination?.id == R.id.tab_regions) {

                        navController.navigate(
                            R.id.action_to_regionDetailFragment,
                            bundleOf(
                                "argRegionId" to region.id,
                                "argRegionName" to region.name,
                            )
                        )
                    }
                }

            }
        }
        this.adapter = adapter

        binding.regionsList.apply {
            this.layoutManager = layoutManager

            this.adapter = this@RegionsListFragment.adapter
            // Item changes don't resize the RecyclerView itself, so it can skip re-measuring its
            // own bounds on adapter updates.
            this.setHasFixedSize(true)
        }

        verifyObserveViewModel()
    }

    private fun verifyObserveViewModel() {

        // Observe the ViewModel events.
        val hasCreated = requireActivity().lifecycle.currentState >= Lifecycle.State.CREATED
        // The view != null check keeps viewLifecycleOwner from throwing when this is called from
        // the activity's onStart before a view exists. The flag stops onViewCreated and onStart
        // both adding an observer for the same view.
        if (hasCreated && view != null && !isObservingNavGraph) {
            viewModel.regionsList.observe(viewLifecycleOwner, RegionsListLoadStateObserver(this))
            isObservingNavGraph = true
            observeOnDestroyView {
                // Allow observing again once a new view is created.
                isObservingNavGraph = false
            }
        }
    }

}
