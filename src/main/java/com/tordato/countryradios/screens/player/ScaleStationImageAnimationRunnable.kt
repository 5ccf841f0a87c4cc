/*
 * Animates the station image to the given scale over 500 ms, pivoting on its bottom centre so the
 * image grows or shrinks from its base.
 */
package com.tordato.countryradios.screens.player

import com.garlano.itunerlib.databinding.FragmentSlidingPlayerDetailSimplifiedBinding

class ScaleStationImageAnimationRunnable(
    private val binding: FragmentSlidingPlayerDetailSimplifiedBinding,
    private val scale: Float
) : Runnable {
    override fun run() {
        binding.ivSpStation.pivotX = (binding.ivSpStation.width * 0.5).toFloat()
        binding.ivSpStation.pivotY = binding.ivSpStation.height.toFloat()
        binding.ivSpStation.animate().scaleX(scale).scaleY(scale).setDuration(500).start()
    }
}
