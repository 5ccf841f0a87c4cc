package com.garlano.coreprovider.ads.factories

/**
 * One ad network a factory can build: its id in the priority lists, its type (0 = AdMob) and its
 * ad unit.
 */
data class AdsConfiguration(val adNetworkId: String, val adNetworkType: Int, val adUnitId: String)
