/*
 * Scales the station image to the given factor over 500 ms, about a pivot read from the view's
 * size when it runs.
 */
package com.tordato.countryradios.screens.player

import com.garlano.itunerlib.databinding.FragmentSlidingPlayerDetailSimplifiedBinding

class ScaleStationImageRunnable(private val binding: FragmentSlidingPlayerDetailSimplifiedBinding, private val scale: Float) : Runnable {
    override fun run() {
        // Pivot is the horizontal centre and bottom edge, so a 200×100 view scales about (100,
        // 100).
        binding.ivSpStation.pivotX = (binding.ivSpStation.width * 0.5).toFloat()
        binding.ivSpStation.pivotY = binding.ivSpStation.height.toFloat()
        binding.ivSpStation.animate().scaleX(scale).scaleY(scale).setDuration(500).start()
    }
}
