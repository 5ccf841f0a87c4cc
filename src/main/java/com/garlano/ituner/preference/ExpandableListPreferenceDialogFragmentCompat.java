/*
 * Shows a grouped, expandable list for an ExpandableListPreference and saves the tapped row at
 * once. onBindDialogView builds the adapter from the preference's arrays and stored value, then
 * attaches the click listener. The listener writes the tapped row's value through the preference
 * and dismisses the dialog, so closing has nothing left to do.
 */
package com.garlano.ituner.preference;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.garlano.itunerlib.R;

public class ExpandableListPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {

    private ExpandableListView mExpandableListView;
    private ExpandableListPreferenceAdapter mAdapter;

    /**
     * The base class finds the preference again through the key stored in the arguments, including
     * after the fragment is recreated.
     */
    public static ExpandableListPreferenceDialogFragmentCompat newInstance(String key) {
        ExpandableListPreferenceDialogFragmentCompat fragment =
                new ExpandableListPreferenceDialogFragmentCompat();
        Bundle b = new Bundle();
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);

        final ExpandableListPreference pref = (ExpandableListPreference) getPreference();
        CharSequence selectedValue = pref.getValue();

        mExpandableListView = view.findViewById(R.id.lvExp);
        mAdapter = new ExpandableListPreferenceAdapter(getContext(), pref.getEntries(),
                pref.getEntryValues(), pref.getEntryGroups(),
                pref.getEntryImages(), selectedValue);
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnChildClickListener(mOnChildClickListener);

        // Expand only the unnamed group, collapse the others
        int count = mAdapter.getGroupCount();
        for (int position = 0; position < count; position++) {
            // Only groups whose label is the empty string start open. For groups ["", "Rock"],
            // group 0 expands and group 1 collapses.
            if (mAdapter.getGroup(position).equals("")) {
                mExpandableListView.expandGroup(position);
            } else {
                mExpandableListView.collapseGroup(position);
            }
        }
    }

    // Callback on item selected
    private ExpandableListView.OnChildClickListener mOnChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View view,
                                    int groupPosition, int childPosition, long id) {

            Dialog d = getDialog();
            // Without a live dialog or adapter, the click is not consumed (the method returns
            // false) and nothing is saved.
            if (d != null && mAdapter != null) {
                ExpandableListPreferenceAdapter.Child child = (ExpandableListPreferenceAdapter.Child) mAdapter.getChild(groupPosition, childPosition);

                ExpandableListPreference pref = (ExpandableListPreference) getPreference();
                pref.setValue(child.mEntryValue.toString());

                d.dismiss();
                return true;
            }

            return false;
        }
    };

    /**
     * Empty because the click listener has already saved the value, and there is no positive
     * button to confirm.
     */
    @Override
    public void onDialogClosed(boolean positiveResult) { }
}
