package com.tordato.countryradios.screens.home

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class TabConfigurationListener(private val fragment: HomeAbstractFragment) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // The tab label is the tab's name; a position without data gives a null label.
        tab.text = fragment.tabsPagerAdapter?.tabsData?.getOrNull(position)?.name
    }
}
