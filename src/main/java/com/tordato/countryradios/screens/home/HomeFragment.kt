package com.tordato.countryradios.screens.home

/** The home tab: every tab of the home config, favorites and recents included. */
class HomeFragment : HomeAbstractFragment() {
    /**
     * False keeps the favorites and recents tabs.
     */
    override val filterUserEntityTabs = false
    override val crashlyticsTabName = "home"
}
