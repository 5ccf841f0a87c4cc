package com.garlano.ituner.media.service2.dependencies.equalizer

/** Tells when the user picks another equalizer preset (-1 is off). */
interface EqualizerPreferencesListener {
    /**
     * One listener at a time; subscribing again replaces the previous one.
     */
    fun subscribe(listener: (Short) -> Unit)
    fun unsubscribe()
}
