package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play services' {@code FusedLocationProviderClient}: the last location is the one
 * the Java system property "standin.location" gives as "latitude,longitude" (e.g.
 * "40.4168,-3.7038"); without it the task succeeds with a null location, and a value that is not
 * two numbers fails the task. Listeners of the (real gms) task run on the main looper.
 */
public class FusedLocationProviderClient {

    /** System property holding the device's last location, "latitude,longitude". */
    private static final String LOCATION_PROPERTY = "standin.location";

    FusedLocationProviderClient(Context context) {
    }

    public Task<Location> getLastLocation() {
        String setting = System.getProperty(LOCATION_PROPERTY);
        if (setting == null || setting.trim().isEmpty()) {
            return Tasks.forResult(null);
        }
        String[] parts = setting.split(",");
        try {
            if (parts.length != 2) {
                throw new NumberFormatException("expected two numbers");
            }
            Location location = new Location("fused");
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setTime(System.currentTimeMillis());
            return Tasks.forResult(location);
        } catch (NumberFormatException e) {
            return Tasks.forException(new IllegalArgumentException(
                    LOCATION_PROPERTY + " must be \"latitude,longitude\", was \"" + setting + "\"", e));
        }
    }
}
