package com.garlano.ituner.media.player.equalizer

import android.media.audiofx.Equalizer
import android.util.Log
import com.garlano.ituner.preference.Preferences
import com.garlano.itunerlib.R

private const val TAG = "AndroidEqualizer"

/**
 * The platform [Equalizer] on the player's audio session, set to the preset stored under
 * pref_key_eq when it is bound. Devices without an equalizer just play unequalized.
 */
class AndroidEqualizer : BaseEqualizer {

    private var equalizer: Equalizer? = null

    override fun init(audioSessionId: Int) {
        // Drops the previous session's equalizer before binding the new one.
        release()
        try {
            // Priority 0 is the normal priority for an audio effect.
            equalizer = Equalizer(0, audioSessionId)
            // A stored value that isn't a number throws here, leaving the equalizer created but
            // with no preset applied.
            changePreset(Preferences.getStringSetting(R.string.pref_key_eq, "-1").toShort())
        } catch (e: Exception) {
            Log.w(TAG, "No equalizer for audio session $audioSessionId", e)
        }
    }

    override fun changePreset(preset: Short) {
        val eq = equalizer ?: return
        try {
            // A preset out of range is not applied, and any negative preset turns the effect off.
            if (preset >= 0 && preset < eq.numberOfPresets) eq.usePreset(preset)
            eq.enabled = preset >= 0
        } catch (e: RuntimeException) {
            Log.w(TAG, "Could not apply equalizer preset $preset", e)
        }
    }

    override fun release() {
        equalizer?.release()
        equalizer = null
    }
}
