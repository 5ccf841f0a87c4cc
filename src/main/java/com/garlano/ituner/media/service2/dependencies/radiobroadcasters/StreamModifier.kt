package com.garlano.ituner.media.service2.dependencies.radiobroadcasters

/** Rewrites a stream address before it is played (a broadcaster may need extra parameters). */
interface StreamModifier {
    /**
     * Returns the address to play; it may be the input unchanged.
     */
    fun modifyStream(streamToPlay: String): String
}
