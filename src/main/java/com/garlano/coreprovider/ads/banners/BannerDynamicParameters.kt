package com.garlano.coreprovider.ads.banners

/** Banner tuning that can change while the app runs (remote config). */
interface BannerDynamicParameters {
    /**
     * In milliseconds; a function, since remote config can change it at runtime.
     */
    fun getRestartTimeMillis(): Long
}
