/*
 * Passes the fused provider's last known position to onSuccess as a LocationValue when location
 * permission is held. A missing permission or a failed request is reported through the optional
 * onError.
 */
package com.garlano.coreprovider.location

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.gms.location.LocationServices

class LocationProviderImpl(private val context: Context) : LocationProvider {

    @SuppressLint("MissingPermission")
    override fun getLastLocation(onSuccess: (LocationValue) -> Unit, onError: ((Throwable) -> Unit)?) {
        if (LocationProvider.hasPermission(context)) {
            LocationServices.getFusedLocationProviderClient(context).lastLocation
                    .addOnSuccessListener {
                        // A null last location, as when the device has no fix yet, invokes neither
                        // callback.
                        if (it != null) {
                            onSuccess(LocationValue(latitude = it.latitude, longitude = it.longitude))
                        }
                    }
                    .addOnFailureListener {
                        onError?.invoke(it)
                    }
        } else {
            onError?.invoke(RuntimeException("Location permissions were not granted"))
        }
    }

}
