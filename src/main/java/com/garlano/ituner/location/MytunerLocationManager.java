/*
 * Keeps the device's last known coordinates in preferences and triggers refreshes of them.
 * triggerLocationUpdate either requests the location permissions, whose result the caller must
 * pass to onRequestPermissionsResult, or asks the location provider for its last location. In the
 * second case it stores the latitude and longitude as strings and broadcasts a location-updated
 * event. getLastLocation reads the stored pair back, preferring the keys that
 * triggerUpdateInternal writes and falling back to a separate IP-keyed pair.
 */
package com.garlano.ituner.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.garlano.coreprovider.location.LocationProvider;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;

import kotlin.Unit;

public class MytunerLocationManager {

    /**
     * Tags permission requests so onRequestPermissionsResult reacts only to requests made here.
     */
    public static final int REQUEST_CODE = 0x1064;

    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private static MytunerLocation getLastGpsLocation() {
        try {
            String latitude = Preferences.getStringSetting(R.string.pref_key_location_latitude, null);
            String longitude = Preferences.getStringSetting(R.string.pref_key_location_longitude, null);

            // Both values must be present, or the result is null; a stored value that fails to
            // parse, e.g. latitude "abc", throws NumberFormatException and also yields null.
            if (latitude != null && longitude != null) {
                return new MytunerLocation(
                        Double.parseDouble(latitude),
                        Double.parseDouble(longitude)
                );
            }

            return null;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static MytunerLocation getLastIpLocation() {
        try {
            String latitude = Preferences.getStringSetting(R.string.pref_key_location_ip_latitude, null);
            String longitude = Preferences.getStringSetting(R.string.pref_key_location_ip_longitude, null);

            // Same rules as getLastGpsLocation but over the IP keys, which nothing in this class
            // writes.
            if (latitude != null && longitude != null) {
                return new MytunerLocation(
                        Double.parseDouble(latitude),
                        Double.parseDouble(longitude)
                );
            }

            return null;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static MytunerLocation getLastLocation() {
        MytunerLocation lastGpsLocation = getLastGpsLocation();
        // Returns null when neither pair is complete and parsable, so callers must handle a
        // missing location.
        return lastGpsLocation == null ? getLastIpLocation() : lastGpsLocation;
    }

    private static long getLastRequestTimestamp() {
        // Milliseconds since the epoch, as written by updateLastRequestTimestamp, or 0 if never
        // recorded.
        return Preferences.getLongSetting(R.string.pref_key_location_last_timestamp, 0L);
    }

    /**
     * Either the fine or the coarse permission is enough, as for the location provider.
     */
    private static boolean hasPermission(Context context) {
        return LocationProvider.Companion.hasPermission(context);
    }

    /**
     * An empty result, such as a cancelled dialog, leaves the timestamp untouched. Only the first
     * result is checked, which is the coarse permission in PERMISSIONS order and is enough for
     * the update.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE && grantResults.length > 0) {
            // The timestamp is recorded whether the permission was granted or denied.
            updateLastRequestTimestamp();

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Re-enters the public trigger, which re-checks the permission before asking the
                // provider.
                triggerLocationUpdate(activity);
            }
        }
    }

    public static void triggerLocationUpdate(Activity activity) {
        if (!hasPermission(activity)) {
            // The request is asynchronous; its result reaches the activity's permission callback,
            // not this method.
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        } else triggerUpdateInternal(activity);
    }

    private static void triggerUpdateInternal(final Context context) {
        LocationProvider.Companion.getProvider(context).getLastLocation(position -> {
            // String.valueOf of a double round-trips through the Double.parseDouble used in
            // getLastGpsLocation.
            PreferencesHelpers.setStringSetting(context, R.string.pref_key_location_latitude, String.valueOf(position.getLatitude()));
            PreferencesHelpers.setStringSetting(context, R.string.pref_key_location_longitude, String.valueOf(position.getLongitude()));

            EventsHelper.sendEvent(context, "com.garlano.mytuner.location.LOCATION_UPDATED");
            // The Kotlin callback must return Unit, so the Java lambda returns the Unit singleton.
            return Unit.INSTANCE;
        }, null);
    }

    private static void updateLastRequestTimestamp() {
        long timestamp = System.currentTimeMillis();
        Preferences.setLongSetting(R.string.pref_key_location_last_timestamp, timestamp);
    }

    public static void triggerLocationUpdate(Fragment fragment) {
        if (!hasPermission(fragment.getContext())) {
            // The result goes to the fragment's own permission callback, which must forward it
            // here; the fragment must be attached so that getContext returns a context.
            fragment.requestPermissions(PERMISSIONS, REQUEST_CODE);
        } else triggerUpdateInternal(fragment.getContext());
    }
}
