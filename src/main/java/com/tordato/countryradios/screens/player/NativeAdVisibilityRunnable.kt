package com.tordato.countryradios.screens.player

/**
 * Each run applies one visibility state and schedules its opposite with the same delay, so the ad
 * keeps toggling until the scheduled callback is removed.
 */
class NativeAdVisibilityRunnable(private val fragment: SlidingPlayerFragment, private val visible: Boolean, private val delay: Long) : Runnable {
    override fun run() {
        // apply the current native ad visibility
        fragment.setNativeAdVisibilityState(visible)

        // schedule the opposite visibility after the delay
        fragment.scheduleChangeNativeAdsVisibility(!visible, delay)
    }
}
