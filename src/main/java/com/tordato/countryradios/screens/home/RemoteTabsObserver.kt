/*
 * Drives the home fragment's tab area from the tab-loading state. Loading sets ignoreTabsListener,
 * hides the error and the tabs, and shows progress. Success gives the tabs to the pager adapter,
 * picks the starting page and shows the tabs. Failed shows a network error and records an
 * exception to Crashlytics. Both final states clear ignoreTabsListener; Success does so only after
 * the starting page is set.
 */
package com.tordato.countryradios.screens.home

import android.view.View
import androidx.lifecycle.Observer
import com.garlano.ituner.preference.Preferences
import com.garlano.ituner.repositories.hometabs.HomeTabInfo
import com.garlano.ituner.repositories.hometabs.HomeTabsRepository
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import com.tordato.radios.my.R
import com.google.firebase.crashlytics.FirebaseCrashlytics

class RemoteTabsObserver(private val fragment: HomeAbstractFragment) : Observer<AppAsyncRequest<List<HomeTabInfo>>> {
    override fun onChanged(state: AppAsyncRequest<List<HomeTabInfo>>) {
        when (state) {
            AppAsyncRequest.Loading -> {
                fragment.ignoreTabsListener = true
                fragment.binding.apply {
                    tvError.visibility = View.GONE
                    crHomeProgress.visibility = View.VISIBLE
                    // INVISIBLE rather than GONE keeps the tab container's space in the layout
                    // while loading.
                    crHomeTabsContainer.visibility = View.INVISIBLE
                }
            }
            is AppAsyncRequest.Success -> {
                val tabs = state.data
                fragment.tabsPagerAdapter?.apply {
                    tabsData = tabs
                    notifyDataSetChanged()
                }
                fragment.tabsPagerAdapter?.run {
                    // Saved tab if one was chosen, otherwise the first tab that isn't favorites or recents
                    val initialPosition = (Preferences.getStringSetting(R.string.pref_key_other_home_tab_key, null)?.let {
                        tabsData?.indexOfFirst { tabInfo -> tabInfo.type == it } ?: -1
                    } ?: tabsData?.indexOfFirst { tabInfo ->
                        tabInfo.type != HomeTabsRepository.TYPE_FAVORITES && tabInfo.type != HomeTabsRepository.TYPE_RECENTS
                    } ?: -1).takeIf { it in 0 until itemCount } ?: 0

                    // Assigns only on change, which avoids a redundant page switch.
                    if (fragment.binding.crHomeViewPager.currentItem != initialPosition) {
                        fragment.binding.crHomeViewPager.currentItem = initialPosition
                    }
                }

                fragment.ignoreTabsListener = false

                fragment.binding.apply {
                    tvError.visibility = View.GONE
                    crHomeProgress.visibility = View.GONE
                    crHomeTabsContainer.visibility = View.VISIBLE
                }
            }
            is AppAsyncRequest.Failed -> {
                fragment.ignoreTabsListener = false

                // Unlike Success, this leaves the tab container's visibility untouched.
                fragment.binding.crHomeProgress.visibility = View.GONE
                fragment.binding.tvError.apply {
                    text = fragment.getString(R.string.TRANS_NETWORK_ERROR)
                    visibility = View.VISIBLE
                }
                FirebaseCrashlytics.getInstance().recordException(Throwable("Unexpected error loading tabs (${fragment.crashlyticsTabName})"))
            }
        }
    }
}
