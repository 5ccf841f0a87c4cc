package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for Play services' {@code LocationServices} (fused location needs Play services on a
 * device): hands out the stand-in {@link FusedLocationProviderClient}.
 */
public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
