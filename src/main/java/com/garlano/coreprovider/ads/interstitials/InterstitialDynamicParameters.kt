package com.garlano.coreprovider.ads.interstitials

/** Interstitial tuning that can change while the app runs (remote config). */
interface InterstitialDynamicParameters {
    /**
     * A count of clicks, unlike the two millisecond delays below.
     */
    fun getClicksNeededForZappingInterstitial(): Int
    fun getTimeBetweenInterstitialsMillis(): Long
    fun getTimeToFirstInterstitialMillis(): Long
}
