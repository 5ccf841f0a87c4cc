/*
 * Turns the parallel entry arrays into an expandable list: the constructor groups entries by group
 * label, and the getters serve groups and rows from that index to ExpandableListView. Each row
 * shows a checkable title and an icon. The title is checked when the row's value equals the
 * selected value. The icon comes from an app resource, a URL loaded with Picasso, or a
 * placeholder. Ids are plain positions.
 */
package com.garlano.ituner.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.garlano.itunerlib.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ExpandableListPreferenceAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final List<CharSequence> mGroups;
    /**
     * The key is the group's position in mGroups, and the value is that group's rows in input
     * order.
     */
    private final SparseArray<List<Child>> mGroupChildren;
    private final CharSequence[] mEntries;
    private final CharSequence[] mEntryValues;
    private final CharSequence[] mEntryGroups;
    private final CharSequence[] mEntryImages;
    private final CharSequence  mSelectedValue;

    public static class Child {
        public CharSequence mEntry;
        public CharSequence mEntryValue;
        public CharSequence mEntryImage;
    }

    /**
     * All four arrays are indexed by entry position and must be at least as long as entries, or
     * the loop throws ArrayIndexOutOfBoundsException.
     */
    public ExpandableListPreferenceAdapter(Context context, CharSequence[] entries, CharSequence[] entryValues, CharSequence[] entryGroups, CharSequence[] entryImages, CharSequence selectedValue) {
        mContext = context;
        mGroups = new ArrayList<>();
        mGroupChildren = new SparseArray<>();

        mEntries = entries;
        mEntryValues = entryValues;
        mEntryGroups = entryGroups;
        mEntryImages = entryImages;

        for (int i = 0 ; i < mEntries.length; ++i) {
            Child child = new Child();
            child.mEntry = mEntries[i];
            child.mEntryValue = mEntryValues[i];
            child.mEntryImage = mEntryImages[i];

            // Groups keep the order in which they are first seen. For group labels ["", "Rock",
            // "", "Jazz"], mGroups becomes ["", "Rock", "Jazz"]; group 0 holds entries 0 and 2,
            // group 1 holds entry 1, and group 2 holds entry 3.
            CharSequence entryGroup = mEntryGroups[i];
            if (!mGroups.contains(entryGroup))
                    mGroups.add(entryGroup);

            int groupPosition = mGroups.indexOf(entryGroup);
            List<Child> childList = mGroupChildren.get(groupPosition);

            if (childList == null)
                childList = new ArrayList<>();

            if (!childList.contains(child))
                childList.add(child);

            // The put is needed the first time a group is seen, when its list was just created;
            // later puts store the same list again.
            mGroupChildren.put(groupPosition, childList);
        }

        mSelectedValue = selectedValue;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this does not check for a missing group, so both positions must
        // be valid.
        return mGroupChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Child child = (Child) getChild(groupPosition, childPosition);

        // A row is inflated only when there is none to recycle; a recycled row has its contents
        // written over below.
        if (convertView == null) {
            LayoutInflater infalInflater = LayoutInflater.from(mContext);
            convertView = infalInflater.inflate(R.layout.customlistpreference_item, parent, false);
        }

        CheckedTextView title = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        if (child.mEntry != null && title != null) {
            title.setText(child.mEntry);
            title.setChecked(child.mEntryValue.equals(mSelectedValue));
        }

        // Fetched for each row; requireNonNull fails at once if the placeholder cannot be loaded,
        // instead of passing null to the image view.
        Drawable mPlaceholder = AppCompatResources.getDrawable(mContext, R.drawable.mytuner_vec_placeholder_stations);
        Objects.requireNonNull(mPlaceholder);

        // Set image
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        if (child.mEntryImage != null && icon != null) {
            // A reused row may still be loading the image of the entry it showed before.
            Picasso.get().cancelRequest(icon);
            if (child.mEntryImage.equals("")) {
                icon.setImageDrawable(mPlaceholder);
            } else {
                // With a null type, getIdentifier finds only names written as type/name,
                // optionally with a package prefix; anything else yields 0 and is treated as a
                // URL.
                @SuppressLint("DiscouragedApi")
                int resId = mContext.getResources().getIdentifier(child.mEntryImage.toString(), null, mContext.getPackageName());
                if (resId != 0) {
                    icon.setImageDrawable(ContextCompat.getDrawable(mContext, resId));
                } else {
                    // The placeholder shows while the image loads and stays if the load fails.
                    Picasso.get().load(child.mEntryImage.toString())
                            .placeholder(mPlaceholder).error(mPlaceholder).into(icon);
                }
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Child> children = mGroupChildren.get(groupPosition);
        // A position with no stored list counts as empty instead of throwing.
        return children != null ? children.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CharSequence group = (CharSequence) getGroup(groupPosition);

        // convertView is ignored and a header is inflated every time, so a recycled header of the
        // other kind (named or unnamed) is never bound to the wrong group.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if(group != null && !group.equals("")) {
            convertView = inflater.inflate(R.layout.expandablelistpreference_group_layout, parent, false);
        } else {
            convertView = inflater.inflate(R.layout.expandablelistpreference_empty_group_layout, parent, false);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        // The check lets either header layout lack the label view.
        if (lblListHeader != null) {
            lblListHeader.setText(group);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions (see getChildId and getGroupId), so they do not follow an item when
        // the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every row must be selectable for the dialog's child click listener to receive taps.
        return true;
    }
}
