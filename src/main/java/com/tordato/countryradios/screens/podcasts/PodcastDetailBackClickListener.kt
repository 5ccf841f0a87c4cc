/*
 * Records the toolbar back tap in analytics, then navigates up from the detail screen through the
 * view's navigation controller.
 */
package com.tordato.countryradios.screens.podcasts

import android.view.View
import androidx.navigation.findNavController

class PodcastDetailBackClickListener(val fragment: PodcastDetailFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.analyticsManager.clickedBackToolbar()
        view.findNavController().navigateUp()
    }
}
