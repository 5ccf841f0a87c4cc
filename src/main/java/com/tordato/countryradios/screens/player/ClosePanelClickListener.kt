/*
 * Asks the fragment's listener to close the panel, and does nothing when no listener is set.
 */
package com.tordato.countryradios.screens.player

import android.view.View

class ClosePanelClickListener(private val fragment: SlidingPlayerFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.listener?.closePanel()
    }
}
