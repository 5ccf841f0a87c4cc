/*
 * Adds to a ListPreference an images array, indexed like its entries, which the matching dialog
 * fragment passes to its adapter to draw one icon per row.
 */
package com.garlano.ituner.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

public class ImageListPreference extends ListPreference {

    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private CharSequence[] mEntryImages;

    public CharSequence[] getEntryImages() {
        return mEntryImages;
    }


    public void setEntryImages(CharSequence[] entryImages) {
        mEntryImages = entryImages;
    }

}
