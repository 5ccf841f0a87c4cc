/*
 * Stores a time of day as one persisted string of the form hour:minute. The parsed hour and minute
 * are kept in two fields for the dialog fragment to read, and both are refreshed when the initial
 * value is set and on each setValue call.
 */
package com.garlano.ituner.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

public class TimePreference extends DialogPreference {
    private int lastHour = 0;
    private int lastMinute = 0;

    public TimePreference(Context context, AttributeSet attributes) {
        super(context, attributes);

        setPositiveButtonText(context.getString(android.R.string.ok));
        setNegativeButtonText(context.getString(android.R.string.cancel));

    }

    /**
     * Parses the text before the first colon, so 7:05 gives 7 and a bare 7 also gives 7. Null or
     * empty gives -1, and non-numeric text makes parseInt throw NumberFormatException.
     */
    public static int getHour(String value) {
        if (value != null && !value.isEmpty()) {
            String[] parts = value.split(":");

            if (parts.length > 0) {
                return Integer.parseInt(parts[0]);
            }
        }

        return -1;
    }

    /**
     * Needs a second colon-separated part: 7:05 gives 5, while a bare 7 gives -1.
     */
    public static int getMinute(String value) {
        if (value != null && !value.isEmpty()) {
            String[] parts = value.split(":");

            if (parts.length > 1) {
                return Integer.parseInt(parts[1]);
            }
        }

        return -1;
    }

    public int getLastHour() {
        return lastHour;
    }

    public int getLastMinute() {
        return lastMinute;
    }

    @Override
    public Object onGetDefaultValue(TypedArray attributes, int index) {
        return attributes.getString(index);
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        String value;

        if (restoreValue) {
            if (defaultValue == null) {
                // With no XML default, 12:00 is used when nothing has been persisted yet.
                value = getPersistedString("12:00");
            } else {
                value = getPersistedString(defaultValue.toString());
            }
        } else {
            value = defaultValue.toString();
        }

        lastHour = getHour(value);
        lastMinute = getMinute(value);
    }

    public void setValue(String value) {
        lastHour = getHour(value);
        lastMinute = getMinute(value);

        // Persists the raw text, then notifyChanged lets the preference's shown view update.
        persistString(value);
        notifyChanged();
    }
}
