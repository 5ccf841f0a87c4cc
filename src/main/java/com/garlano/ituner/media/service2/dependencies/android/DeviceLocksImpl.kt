/*
 * Holds a partial wake lock and a high-performance Wi-Fi lock together for playback. Neither is
 * reference-counted, so repeated acquire calls hold each lock once and a single release frees it.
 */
package com.garlano.ituner.media.service2.dependencies.android

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.PowerManager

/**
 * A partial wake lock and a Wi-Fi lock, held together; acquiring twice or releasing twice is
 * harmless.
 */
class DeviceLocksImpl(context: Context) : DeviceLocks {

    private val wakeLock = (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MediaService2:playback")
        .apply { setReferenceCounted(false) }

    /**
     * The annotation silences the deprecation warning for this Wi-Fi lock mode.
     */
    @Suppress("DEPRECATION")
    private val wifiLock = (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
        .createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "MediaService2:playback")
        .apply { setReferenceCounted(false) }

    @SuppressLint("WakelockTimeout")
    override fun acquire() {
        // There is no timeout, so the wake lock stays held until release; the lint suppression
        // accepts that.
        wakeLock.acquire()
        wifiLock.acquire()
    }

    override fun release() {
        // The isHeld checks make release do nothing when a lock isn't held.
        if (wakeLock.isHeld) wakeLock.release()
        if (wifiLock.isHeld) wifiLock.release()
    }
}
