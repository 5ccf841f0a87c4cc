package com.garlano.ituner.media.service2.dependencies.android

/** Keeps the device (CPU and Wi-Fi) awake while playing. */
interface DeviceLocks {
    fun acquire()
    /**
     * Call when playback stops, since held locks keep the CPU and Wi-Fi on.
     */
    fun release()
}
