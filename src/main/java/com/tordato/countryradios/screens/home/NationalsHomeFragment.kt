package com.tordato.countryradios.screens.home

/** The national stations tab, beside a favorites tab of its own: the home config without favorites and recents. */
class NationalsHomeFragment : HomeAbstractFragment() {
    /**
     * True drops the favorites and recents tabs.
     */
    override val filterUserEntityTabs = true
    override val crashlyticsTabName = "nationals"
}
