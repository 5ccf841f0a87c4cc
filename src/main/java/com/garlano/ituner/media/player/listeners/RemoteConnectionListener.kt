package com.garlano.ituner.media.player.listeners

/** Told when playback moves to a remote (Cast) device or back to the local player. */
interface RemoteConnectionListener {
    /**
     * Whether playback was running when the switch happened.
     */
    fun onConnectionChanged(connected: Boolean, wasPlayingDuringAction: Boolean)
}
