/*
 * Handles taps on the bottom navigation bar. It logs an analytics event for the tapped tab, then
 * lets the Navigation component move to the destination whose id matches the menu item.
 */
package com.tordato.countryradios.screens.main

import android.view.MenuItem
import androidx.navigation.NavController
import androidx.navigation.ui.onNavDestinationSelected
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tordato.radios.my.R

internal class MainActivityBottomNavListener(private val activity: MainActivity, private val controller: NavController) : BottomNavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // An item id missing from this list logs nothing but still navigates below.
        when (item.itemId) {
            R.id.tab_podcasts -> activity.analytics.clickedPodcasts()
            R.id.tab_home -> activity.analytics.clickedHome()
            R.id.tab_stations -> activity.analytics.clickedStations()
            R.id.tab_regions -> activity.analytics.clickedRegionals()
            R.id.tab_nationals -> activity.analytics.clickedNationals()
            R.id.tab_favorites -> activity.analytics.clickedFavorites()
            R.id.tab_preferences -> activity.analytics.clickedSettings()
        }
        // Returns true only when navigation happened, and that tells the bottom bar whether to
        // mark the item as selected.
        return item.onNavDestinationSelected(controller)
    }
}
