package com.garlano.coreprovider.test

/** Devices that get AdMob test ads; none here. */
object AdMobTestDevices {
    val testDevices: List<String> = emptyList()
}
