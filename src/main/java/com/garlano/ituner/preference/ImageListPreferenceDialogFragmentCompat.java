/*
 * Shows an ImageListPreference as a dialog list whose rows have icons, and saves the value of the
 * tapped row. onPrepareDialogBuilder gives the builder an adapter built from the preference's
 * arrays and stored value, with this fragment as the click listener. onClick then maps the tapped
 * position to a value.
 */
package com.garlano.ituner.preference;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.garlano.itunerlib.R;

public class ImageListPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {

    public static ImageListPreferenceDialogFragmentCompat newInstance(String key) {
        final ImageListPreferenceDialogFragmentCompat fragment =
                new ImageListPreferenceDialogFragmentCompat();
        Bundle b = new Bundle();
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        final ImageListPreference preference = (ImageListPreference) getPreference();
        final CharSequence[] entries = preference.getEntries();
        final CharSequence[] entryValues = preference.getEntryValues();
        final CharSequence[] entryImages = preference.getEntryImages();
        // Read from storage, with "0" when nothing has been saved; the adapter checks the row
        // whose value equals it.
        final String value = preference.getSharedPreferences().getString(preference.getKey(), "0");

        ImageListPreferenceAdapter adapter =
                new ImageListPreferenceAdapter(
                        getContext(),
                        R.layout.customlistpreference_item,
                        value,
                        entries,
                        entryImages,
                        entryValues);

        // Set before the base setup that follows, which keeps them.
        builder.setAdapter(adapter, this);

        super.onPrepareDialogBuilder(builder);
    }

    /**
     * A tap on a row (its position) saves that entry's value, as the list closes on the tap.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // Dialog buttons arrive as negative constants, so only non-negative values are row
        // positions.
        if (which >= 0) {
            final ImageListPreference preference = (ImageListPreference) getPreference();
            final String value = preference.getEntryValues()[which].toString();
            // The change listener may reject the value; only an accepted value is saved.
            if (preference.callChangeListener(value)) {
                preference.setValue(value);
            }
        }
    }

    /**
     * Empty because saving already happens in onClick.
     */
    @Override
    public void onDialogClosed(boolean positiveResult) { }
}
