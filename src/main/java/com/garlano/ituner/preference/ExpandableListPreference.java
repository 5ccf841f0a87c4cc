/*
 * Holds four parallel arrays (labels, stored values, group labels and images) that the dialog
 * fragment reads to build its grouped list, and saves the chosen value as a string under the
 * preference key. The dialog has no confirm button, so a value is saved only when a row is tapped,
 * through setValue.
 */
package com.garlano.ituner.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.garlano.itunerlib.R;

public class ExpandableListPreference extends DialogPreference {

    /**
     * Uses the layout that holds the expandable list view the dialog fragment looks up. A null
     * positive label leaves the dialog without an OK button, so tapping a row is the only way to
     * save.
     */
    public ExpandableListPreference(Context context, AttributeSet attrs){
        super(context, attrs);
        setDialogLayoutResource(R.layout.expandablelistpreference_layout);

        // Hide positive button
        setPositiveButtonText(null);
    }

    /**
     * The arrays are indexed by entry position and should have equal lengths, because the adapter
     * reads every array at each entry index.
     */
    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;
    private CharSequence[] mEntryGroups;
    private CharSequence[] mEntryImages;

    public CharSequence[] getEntries() {
        return mEntries;
    }

    public CharSequence[] getEntryGroups() {
        return mEntryGroups;
    }

    public CharSequence[] getEntryImages() {
        return mEntryImages;
    }

    public CharSequence[] getEntryValues() {
        return mEntryValues;
    }

    /**
     * Reads straight from storage rather than from a cached field, and gives "0" when nothing has
     * been saved yet.
     */
    public CharSequence getValue() {
        return getSharedPreferences().getString(getKey(), "0");
    }

    public void setEntries(CharSequence[] entries) {
        mEntries = entries;
    }

    public void setEntryGroups(CharSequence[] entryGroups) {
        mEntryGroups = entryGroups;
    }

    public void setEntryImages(CharSequence[] entryImages) {
        mEntryImages = entryImages;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        mEntryValues = entryValues;
    }

    public void setValue(String value) {
        persistString(value);
        notifyChanged();
    }
}
