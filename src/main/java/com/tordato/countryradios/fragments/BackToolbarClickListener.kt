/*
 * Handles a back tap on the toolbar by logging it to the fragment's analytics, then navigating up
 * from the tapped view.
 */
package com.tordato.countryradios.fragments

import android.view.View
import androidx.navigation.Navigation

class BackToolbarClickListener(private val fragment: SearchResultsFullFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.analyticsManager.clickedBackToolbar()
        Navigation.findNavController(v).navigateUp()
    }
}
