/*
 * Reads and writes typed values in the app's default SharedPreferences file. Every key comes from
 * a string resource ID, so two helpers given the same resource touch the same entry. Writes use
 * apply(), which updates the in-memory values at once and saves to disk in the background. Named
 * getters and setters wrap the generic ones for the push token, the device token and the favorites
 * timestamp. String sets are changed by copying the stored set, editing the copy, and writing it
 * back.
 */
package com.garlano.mytuner.dataprovider.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import android.preference.PreferenceManager;

import com.garlano.mytuner.dataprovider.R;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Every method takes a Context and a string resource ID. The resource is turned into the
 * preference key with getString, so passing an ID that is not a string resource fails at the
 * lookup.
 */
@SuppressWarnings("WeakerAccess")
public class PreferencesHelpers {
    /**
     * Returns defaultValue when the key is absent. The value must have been stored as an int,
     * because SharedPreferences does not convert between types.
     */
    public static int getIntSetting(Context context, int settingResource, int defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context),
                Context.MODE_PRIVATE);
        return settings.getInt(context.getString(settingResource), defaultValue);
    }

    public static void setIntSetting(Context context, int settingResource, int value) {
        SharedPreferences settings = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(context.getResources().getString(settingResource), value);
        editor.apply();
    }

    /**
     * A missing entry reads as the empty string, not null, so callers cannot tell it apart from a
     * stored empty value.
     */
    public static String getStringSetting(Context context, int settingResource) {
        return getStringSetting(context, settingResource, "");
    }

    public static String getStringSetting(Context context, int settingResource, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context),
                Context.MODE_PRIVATE);
        return settings.getString(context.getResources().getString(settingResource), defaultValue);
    }

    /**
     * A null value is ignored rather than removing the key, so this method cannot clear a setting;
     * the old value stays.
     */
    public static void setStringSetting(Context context, int settingResource, String value) {
        if (value == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(context.getResources().getString(settingResource), value);
        editor.apply();
    }

    public static long getLongSetting(Context context, int settingResource, long defValue) {
        SharedPreferences settings = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context),
                Context.MODE_PRIVATE);
        return settings.getLong(context.getResources().getString(settingResource), defValue);
    }

    public static void setLongSetting(Context context, int settingResource, long value) {
        SharedPreferences settings = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(context.getResources().getString(settingResource), value);
        editor.apply();
    }

    public static boolean getBooleanSetting(Context context, int settingResource, boolean def) {
        SharedPreferences settings = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context),
                Context.MODE_PRIVATE);
        return settings.getBoolean(context.getResources().getString(settingResource), def);
    }

    public static void setBooleanSetting(Context context, int settingResource, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(context.getResources().getString(settingResource), value);
        editor.apply();
    }

    /**
     * When nothing is stored, this returns a fresh empty HashSet. Otherwise it returns the set
     * held by SharedPreferences, which callers should treat as read-only.
     */
    public static Set<String> getStringSet(Context context, int settingResource) {
        SharedPreferences settings = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context),
                Context.MODE_PRIVATE);
        return settings.getStringSet(context.getResources().getString(settingResource), new HashSet<String>());
    }

    /**
     * Duplicates collapse because the result is a set. For example, a stored {a, b} plus the
     * values ("b", "c") becomes {a, b, c}.
     */
    public static void addStringToSet(Context context, int settingResource, String... values) {
        changeStringSet(context, settingResource, true, Arrays.asList(values));
    }

    public static void removeStringFromSet(Context context, int settingResource, String... values) {
        changeStringSet(context, settingResource, false, Arrays.asList(values));
    }

    /**
     * Reads as "" when no token has been saved.
     */
    public static String getPushToken(Context context) {
        return getStringSetting(context, R.string.pref_key_push_token);
    }

    /**
     * A null token leaves the old one in place, but an empty string is stored.
     */
    public static void setPushToken(Context context, String token) {
        setStringSetting(context, R.string.pref_key_push_token, token);
    }

    /**
     * Returns 0 when no timestamp has been saved.
     */
    public static long getFavoritesTimestamp(Context context) {
        return getLongSetting(context, R.string.pref_key_other_favorites_timestamp, 0L);
    }

    public static void setFavoritesTimestmap(Context context, long timestamp) {
        setLongSetting(context, R.string.pref_key_other_favorites_timestamp, timestamp);
    }

    public static String getDeviceToken(Context context) {
        return getStringSetting(context, R.string.pref_key_other_device_token);
    }

    /**
     * Null and empty tokens are both ignored, so once a device token is stored, this method can
     * never blank it.
     */
    public static void setDeviceToken(Context context, String token) {
        if (token != null && !token.isEmpty()) {
            setStringSetting(context, R.string.pref_key_other_device_token, token);
        }
    }

    /**
     * Changes the set by reading it, editing the copy, and writing it back. Two overlapping calls
     * can overwrite each other's changes. Removing values that are not present still rewrites the
     * same set. For example, removing "x" from {a, b} stores {a, b} again.
     */
    private static void changeStringSet(Context context, int settingResource, boolean add, Collection<String> values) {
        // Work on a copy: the set returned by SharedPreferences must not be modified in place
        Set<String> strings = new HashSet<>(getStringSet(context, settingResource));
        if (add) {
            strings.addAll(values);
        } else {
            strings.removeAll(values);
        }
        SharedPreferences settings = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet(context.getResources().getString(settingResource), strings);
        editor.apply();
    }
}
