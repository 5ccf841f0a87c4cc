package com.garlano.ituner.media.player.equalizer

/** An equalizer bound to one audio session; preset -1 turns it off. */
interface BaseEqualizer {
    fun init(audioSessionId: Int)
    fun changePreset(preset: Short)
    fun release()
}
