package com.garlano.ituner.media.service2.dependencies.timestatistics

/** Adds the time spent playing to the usage counters. */
interface UpdatePlayTimeUseCase {
    /**
     * reset clears the count; startTracking and stopAndSync bracket each stretch of playing.
     */
    fun reset()
    fun startTracking()
    fun stopAndSync()
}
