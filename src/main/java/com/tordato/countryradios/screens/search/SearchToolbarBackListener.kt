/*
 * Logs a toolbar back click to analytics, then navigates up using the clicked view's navigation
 * controller.
 */
package com.tordato.countryradios.screens.search

import android.view.View
import androidx.navigation.findNavController

class SearchToolbarBackListener(private val fragment: SearchFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.analyticsManager.clickedBackToolbar()
        view.findNavController().navigateUp()
    }
}
