/*
 * Hosts a tabbed home screen whose abstract members, supplied by subclasses, decide whether
 * user-entity tabs are filtered and give a tab name. The view is inflated in onCreateView, then
 * onViewCreated wires the search and listing-type buttons, builds a fresh pager adapter and links
 * it to the tab strip. Tab data reaches the screen through the view model's remoteTabs, handed to
 * RemoteTabsObserver. User tab picks are saved to preferences and reported to analytics, unless
 * ignoreTabsListener is set.
 */
package com.tordato.countryradios.screens.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlano.android.fragment.observeOnDestroyView
import com.garlano.android.fragment.viewBinding
import com.garlano.ituner.MyApplication
import com.garlano.ituner.analytics2.AnalyticsManager2
import com.garlano.ituner.preference.Preferences
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers
import com.tordato.countryradios.databinding.CrFragmentHomeBinding
import com.tordato.countryradios.screens.main.MainActivityViewModel
import com.tordato.radios.my.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

abstract class HomeAbstractFragment : Fragment() {

    var binding: CrFragmentHomeBinding by viewBinding()

    internal val activityViewModel: MainActivityViewModel by activityViewModels()
    /**
     * The factory lambda runs on first access, here in onViewCreated, so the subclass override of
     * filterUserEntityTabs is already readable when it is passed in.
     */
    protected val viewModel: HomeTabsViewModel by viewModels {
        HomeTabsViewModel.Factory(
            filterUserEntityTabs,
            MyApplication.getInstance().homeTabsRepository
        )
    }

    /**
     * Nullable because it is cleared when the view is destroyed, so a stale adapter is never left
     * holding the old pager.
     */
    var tabsPagerAdapter: HomeTabsPagerAdapter? = null

    val analyticsManager: AnalyticsManager2 by lazy { MyApplication.getInstance().analyticsManager }

    // used to silently set tabs without triggering listener events
    internal var ignoreTabsListener = true
    abstract val filterUserEntityTabs: Boolean
    abstract val crashlyticsTabName: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CrFragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // Defaults to true, so with no stored preference the grid button is shown as the active
        // mode.
        updateListingTypeButtons(PreferencesHelpers.getBooleanSetting(context, R.string.pref_key_best_list_is_grid, true))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.searchBar.rootView.setOnClickListener(SearchBarClickListener(this))
        binding.ibListingTypeList.setOnClickListener(ListButtonClickListener(this))
        binding.ibListingTypeGrid.setOnClickListener(GridButtonClickListener(this))

        // Setup Tabs
        tabsPagerAdapter = HomeTabsPagerAdapter(childFragmentManager, lifecycle)
        // A recreated view gets a new adapter in the next onViewCreated rather than reusing this
        // one.
        observeOnDestroyView { tabsPagerAdapter = null }

        binding.crHomeViewPager.adapter = tabsPagerAdapter
        binding.crHomeTabs.let { tabs ->

            // Used to handle setup tab titles
            TabLayoutMediator(
                tabs, binding.crHomeViewPager, true,
                TabConfigurationListener(this@HomeAbstractFragment)
            ).attach()

            // force-select the to-be-active tab before anything is observing
            tabs.setScrollPosition(binding.crHomeViewPager.currentItem, 0f, true, true)

            // Used to handle tab selection
            tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // While the flag is true, selections made by code instead of the user are
                    // neither saved nor logged.
                    if (tab == null || ignoreTabsListener) return

                    // When tabsData is null the elvis gives an empty type, so only a missing
                    // adapter skips the preference write.
                    val tabType = tabsPagerAdapter?.run {
                        tabsData?.get(tab.position)?.type ?: ""
                    }
                    if (tabType == null) return

                    Preferences.setStringSetting(R.string.pref_key_other_home_tab_key, tabType)
                    // Analytics is sent only when the tab has a label.
                    tab.text?.let { analyticsManager.clickedHomeTab(it) }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })

            // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and do not
            // touch a dead binding.
            viewModel.remoteTabs.observe(viewLifecycleOwner, RemoteTabsObserver(this))
        }
    }

    /**
     * The active mode's button is fully opaque and disabled, and the other is faded to 0.25 and
     * clickable; for example, isGrid true leaves only the list button enabled.
     */
    fun updateListingTypeButtons(isGrid: Boolean) {
        binding.ibListingTypeList.run {
            alpha = if (isGrid) 0.25f else 1f
            isEnabled = isGrid
        }
        binding.ibListingTypeGrid.run {
            alpha = if (isGrid) 1f else 0.25f
            isEnabled = !isGrid
        }
    }

}
