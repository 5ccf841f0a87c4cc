package com.garlano.ituner.media.service2.dependencies.reachability

/** Hears the result of a reachability check. */
interface ReachabilityListener {
    /**
     * Receives the result of one check: true when reachable.
     */
    fun onNetworkReachableChanged(reachable: Boolean)
}
