package com.garlano.ituner.media.service2.dependencies.reachability

/** Checks whether the internet can be reached, to tell network failures from stream failures. */
interface ReachabilityVerifier {
    /** The result of the last finished check; false before any. */
    val latestIsReachable: Boolean

    /**
     * Starts a check; the listener may be null when only latestIsReachable is read.
     */
    fun verify(listener: ReachabilityListener?)
}
