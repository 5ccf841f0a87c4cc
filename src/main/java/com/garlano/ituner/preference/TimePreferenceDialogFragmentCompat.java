/*
 * Edits a TimePreference through a TimePicker. The picker is built in onCreateDialogView and
 * loaded from the preference's parsed hour and minute in onBindDialogView. On a positive close it
 * is read back and saved as an hour:minute string through setValue.
 */
package com.garlano.ituner.preference;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import androidx.preference.PreferenceDialogFragmentCompat;

public class TimePreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {
    private TimePicker picker = null;

    public static TimePreferenceDialogFragmentCompat newInstance(
            String key) {
        TimePreferenceDialogFragmentCompat
                fragment = new TimePreferenceDialogFragmentCompat();
        Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);

        TimePreference preference = (TimePreference) getPreference();

        // Relies on onCreateDialogView having created the picker before the view is bound.
        picker.setCurrentHour(preference.getLastHour());
        picker.setCurrentMinute(preference.getLastMinute());
    }

    @Override
    public View onCreateDialogView(Context context) {
        picker = new TimePicker(getContext());
        // The picker follows the system's 12- or 24-hour setting.
        boolean format24 = DateFormat.is24HourFormat(getContext());
        picker.setIs24HourView(format24);
        return (picker);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            int hour = picker.getCurrentHour();
            int minute = picker.getCurrentMinute();

            // Not zero-padded: 9:05 is saved as 9:5, which TimePreference.getMinute still parses
            // to 5.
            String value = String.valueOf(hour) + ":" + String.valueOf(minute);

            TimePreference preference = (TimePreference) getPreference();
            // The value is saved only when the change listener accepts it.
            if (preference.callChangeListener(value)) {
                preference.setValue(value);
            }
        }
    }
}
