/*
 * Gives static access to app settings: each getter and setter takes a string resource id as its
 * key and passes it, with the application context, to PreferencesHelpers. On top of this it stores
 * the device and push tokens, a favorites timestamp, and a default country code. That code is
 * worked out from location or locale once and then kept.
 */
package com.garlano.ituner.preference;

import android.content.Context;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.location.MytunerLocation;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.UserLocation;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;

import java.util.Locale;

public class Preferences {

    public static String getDeviceToken() {
        return getStringSetting(R.string.pref_key_other_device_token);
    }

    public static void setDeviceToken(String deviceToken) {
        // Null or empty tokens are dropped, so they never overwrite a stored one.
        if (deviceToken != null && !deviceToken.isEmpty())
            setStringSetting(R.string.pref_key_other_device_token, deviceToken);
    }

    public static Country getDefaultCountry() {
        // Goes through getDefaultCountryCode, so the first use may compute a default code and
        // store it.
        return Country.getByCountryCode(MyApplication.getInstance().getDaoSession(), Preferences.getDefaultCountryCode());
    }

    public static String getDefaultCountryCode() {
        return Preferences.getDefaultCountryCode(false);
    }

    public static void recalcDefaultCountryCode() {
        Preferences.getDefaultCountryCode(true);
    }

    /**
     * A stored code is returned as is unless recalc is true. The first call, or a recalculation,
     * derives a code and stores it, so later calls skip the lookups.
     */
    public static String getDefaultCountryCode(boolean recalc) {
        Context context = MyApplication.getInstance().getApplicationContext();

        String code = Preferences.getStringSetting(R.string.pref_key_default_country, null);

        DaoSession daoSession = MyApplication.getInstance().getDaoSession();

        if (code == null || recalc) {
            // Sources are tried in this order: the closest country to the last known location;
            // without a location, the device locale's country; and if neither yields a country,
            // the code for Locale.US. A location with no closest country goes straight to that
            // fallback without trying the locale.
            MytunerLocation location = MytunerLocationManager.getLastLocation();
            String defaultCode = null;
            if (location != null) {
                Country country = Country.getClosestCountry(daoSession, new UserLocation(location.getLatitude(), location.getLongitude()));
                if (country != null)
                    defaultCode = country.getCode();
            } else {
                // Codes are looked up in lower case, so a locale country of "PT" is looked up as
                // "pt".
                String countryCode = context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.US);
                Country country = Country.getByCountryCode(daoSession, countryCode);
                if (country != null)
                    defaultCode = country.getCode();
            }
            // Locale.US.getCountry() is "US", so the fallback code is "us".
            if (defaultCode == null)
                defaultCode = Locale.US.getCountry().toLowerCase(Locale.US);
            code = defaultCode;
            Preferences.setDefaultCountryCode(code);
        }
        return code;
    }

    public static void setDefaultCountryCode(String countryCode) {
        Preferences.setStringSetting(R.string.pref_key_default_country, countryCode);
    }

    public static String getPushToken() {
        return Preferences.getStringSetting(R.string.pref_key_push_token);
    }

    public static void setPushToken(String token) {
        Preferences.setStringSetting(R.string.pref_key_push_token, token);
    }

    public static boolean getBooleanSetting(int id, boolean defValue) {
        // Each accessor takes the application context from the MyApplication singleton, so callers
        // need no context of their own.
        return PreferencesHelpers.getBooleanSetting(MyApplication.getInstance().getApplicationContext(), id, defValue);
    }

    public static int getIntSetting(int id, int defValue) {
        return PreferencesHelpers.getIntSetting(MyApplication.getInstance().getApplicationContext(), id, defValue);
    }

    public static long getLongSetting(int id, long defValue) {
        return PreferencesHelpers.getLongSetting(MyApplication.getInstance().getApplicationContext(), id, defValue);
    }

    public static String getStringSetting(int id) {
        // Returns an empty string, not null, when the key has no value.
        return Preferences.getStringSetting(id, "");
    }

    public static String getStringSetting(int id, String defValue) {
        return PreferencesHelpers.getStringSetting(MyApplication.getInstance().getApplicationContext(), id, defValue);
    }

    public static void setBooleanSetting(int id, boolean value) {
        PreferencesHelpers.setBooleanSetting(MyApplication.getInstance().getApplicationContext(), id, value);
    }

    public static void setIntSetting(int id, int value) {
        PreferencesHelpers.setIntSetting(MyApplication.getInstance().getApplicationContext(), id, value);
    }

    public static void setLongSetting(int id, long value) {
        PreferencesHelpers.setLongSetting(MyApplication.getInstance().getApplicationContext(), id, value);
    }

    public static void setStringSetting(int id, String value) {
        PreferencesHelpers.setStringSetting(MyApplication.getInstance().getApplicationContext(), id, value);
    }

    public static long getFavoritesTimestamp() {
        // Returns 0 when no favorites timestamp has been stored.
        return Preferences.getLongSetting(R.string.pref_key_other_favorites_timestamp, 0);
    }

    public static void setFavoritesTimestmap(long timestamp) {
        Preferences.setLongSetting(R.string.pref_key_other_favorites_timestamp, timestamp);
    }
}
