/*
 * Draws each row of a single-choice list: a checkable title for the entry at that position,
 * checked when its value equals the selected value, and an icon. The icon comes from an app
 * resource or a URL loaded through Picasso, or is a placeholder. Rows are reused through a Holder
 * kept in the row's tag, so each inflated row looks up its views only once.
 */
package com.garlano.ituner.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import com.garlano.itunerlib.R;
import com.squareup.picasso.Picasso;

import java.util.Objects;

public class ImageListPreferenceAdapter extends ArrayAdapter<CharSequence> {

    /**
     * Reassigned on every getView call to the holder of the row being bound; it carries no state
     * from one call to the next.
     */
    private Holder mHolder;
    private CharSequence mSelectedValue;

    private final int mResource;
    private CharSequence[] mEntries, mEntryImages, mEntryValues;

    public static class Holder {
        public CheckedTextView mTitle;
        public ImageView       mIcon;

        private Holder() {}
    }

    /**
     * entries, entryImages and entryValues are parallel arrays indexed by list position. value
     * must be non-null, because equals is called on it for every row.
     */
    public ImageListPreferenceAdapter(Context context,
                                      int resource,
                                      CharSequence value,
                                      CharSequence[] entries,
                                      CharSequence[] entryImages,
                                      CharSequence[] entryValues) {

        super(context, resource, entries);

        this.mResource = resource;
        this.mEntries = entries;
        this.mEntryImages = entryImages;
        this.mEntryValues = entryValues;
        this.mSelectedValue = value;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View rowView = convertView;
        CharSequence mEntryValue;
        CharSequence mEntry;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(mResource, parent, false);

            // The holder saves the findViewById lookups; later calls that recycle this row read it
            // back from the tag.
            mHolder = new Holder();
            mHolder.mTitle = (CheckedTextView) rowView.findViewById(android.R.id.text1);
            mHolder.mIcon = (ImageView) rowView.findViewById(R.id.iv_icon);
            rowView.setTag(mHolder);
        } else {
            mHolder = (Holder) rowView.getTag();
        }

        mEntryValue = mEntryValues[position];
        mEntry = mEntries[position];

        if (mEntry != null && mHolder.mTitle != null) {
            mHolder.mTitle.setText(mEntry);
            boolean isChecked = mSelectedValue.equals(mEntryValue);
            mHolder.mTitle.setChecked(isChecked);
        }

        Drawable mPlaceholder = AppCompatResources.getDrawable(getContext(), R.drawable.mytuner_vec_placeholder_stations);
        Objects.requireNonNull(mPlaceholder);

        // Set image
        CharSequence mEntryImage = mEntryImages[position];
        if (mEntryImage != null && mHolder.mIcon != null) {
            if (mEntryImage.equals("")) {
                mHolder.mIcon.setImageDrawable(mPlaceholder);
            } else {
                // With a null type, getIdentifier resolves only names of the form type/name,
                // optionally with a package prefix. A result of 0 means no such resource exists,
                // so the text is loaded as a URL instead.
                @SuppressLint("DiscouragedApi")
                int resId = getContext().getResources().getIdentifier(mEntryImage.toString(), null, getContext().getPackageName());
                if (resId != 0) {
                    // Both branches go through Picasso, so resources and URLs are scaled the same
                    // way, fitted inside the icon's bounds.
                    Picasso.get().load(resId).fit().centerInside()
                            .placeholder(mPlaceholder).error(mPlaceholder).into(mHolder.mIcon);
                } else {
                    Picasso.get().load(mEntryImage.toString()).fit().centerInside()
                            .placeholder(mPlaceholder).error(mPlaceholder).into(mHolder.mIcon);
                }
            }
        }

        return rowView;
    }
}
