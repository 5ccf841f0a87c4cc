package com.garlano.ituner.media.service2.dependencies.radiobroadcasters

/** Plays every stream address as it is. */
class NoopModifier : StreamModifier {
    /**
     * Returns the same string, so callers can pass any address through.
     */
    override fun modifyStream(streamToPlay: String): String = streamToPlay
}
