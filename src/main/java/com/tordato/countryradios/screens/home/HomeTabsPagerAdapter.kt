/*
 * Builds one HomeTabs fragment per entry in tabsData and gives each page an id taken from its tab
 * type, so pages can be matched again when the list changes.
 */
package com.tordato.countryradios.screens.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.garlano.ituner.repositories.hometabs.HomeTabInfo

class HomeTabsPagerAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(
    fm, lifecycle
) {

    var tabsData: List<HomeTabInfo>? = null

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun createFragment(position: Int): Fragment {
        // The non-null assertion relies on getItemCount being 0 while tabsData is null, so no page
        // is requested before data is set.
        return HomeTabs.newInstance(tabsData!![position])
    }

    override fun getItemId(position: Int): Long {
        // Keying the id on the type's hash keeps the same id for the same tab even if its position
        // moves.
        return requireNotNull(tabsData)[position].type.hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        // A linear scan over the current tabs; with null data every id counts as absent.
        tabsData?.let { tabsData ->
            for (hometabInfo in tabsData) {
                if (hometabInfo.type.hashCode().toLong() == itemId) {
                    return true
                }
            }
        } ?: return false

        return false
    }

    override fun getItemCount(): Int {
        return tabsData?.size ?: 0
    }
}
