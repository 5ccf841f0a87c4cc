package com.tordato.countryradios.screens.home

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.garlano.ituner.repositories.hometabs.HomeTabInfo
import com.garlano.ituner.repositories.hometabs.HomeTabsRepository
import com.tordato.countryradios.screens.home.favorites.HomeFavoritesFragment
import com.tordato.countryradios.screens.home.nearme.NearMeFragment
import com.tordato.countryradios.screens.home.recents.HomeRecentsFragment
import com.tordato.countryradios.screens.home.tabitem.HomeTabItemFragment

/** The page of each home tab: the user's own lists and near me have their screens, the rest a list. */
object HomeTabs {
    /**
     * Any other type, unknown ones included, gets the generic list fragment.
     */
    fun newInstance(info: HomeTabInfo): Fragment = when (info.type) {
        HomeTabsRepository.TYPE_FAVORITES -> HomeFavoritesFragment()
        HomeTabsRepository.TYPE_RECENTS -> HomeRecentsFragment()
        HomeTabsRepository.TYPE_NEAR_ME -> NearMeFragment()
        else -> HomeTabItemFragment().apply {
            // The type goes in the arguments so it survives the fragment being recreated by the
            // system.
            arguments = bundleOf(HomeTabItemFragment.ARGS_HOME_TAB_TYPE to info.type)
        }
    }
}
