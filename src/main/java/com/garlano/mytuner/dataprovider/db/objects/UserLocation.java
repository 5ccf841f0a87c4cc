/*
 * Immutable latitude and longitude pair. Both fields are final, so a location cannot change once
 * constructed.
 */
package com.garlano.mytuner.dataprovider.db.objects;

public class UserLocation {

    private final double latitude;
    private final double longitude;

    public UserLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
