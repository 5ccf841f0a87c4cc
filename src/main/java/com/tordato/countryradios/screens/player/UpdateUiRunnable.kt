/*
 * Wraps fragment.updateUI() as a Runnable so it can be posted or scheduled.
 */
package com.tordato.countryradios.screens.player

class UpdateUiRunnable(private val fragment: SlidingPlayerFragment) : Runnable {
    override fun run() {
        fragment.updateUI()
    }
}
