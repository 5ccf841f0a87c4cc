/*
 * Gives the device's last known location through callbacks. getProvider builds
 * LocationProviderImpl on the application context, and hasPermission is true if either fine or
 * coarse location is granted.
 */
package com.garlano.coreprovider.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** The device's last known location. */
interface LocationProvider {

    fun getLastLocation(onSuccess: (LocationValue) -> Unit, onError: ((Throwable) -> Unit)?)

    companion object {
        // Passing the application context keeps the provider from holding an activity.
        fun getProvider(context: Context): LocationProvider = LocationProviderImpl(context.applicationContext)

        fun hasPermission(context: Context): Boolean =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }
}
