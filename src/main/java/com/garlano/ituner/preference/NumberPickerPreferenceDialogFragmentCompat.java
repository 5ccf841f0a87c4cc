/*
 * Shows a centered NumberPicker for a NumberPickerPreference and saves the picked number when the
 * dialog is confirmed. The base class calls onCreateDialogView before onBindDialogView, so the
 * picker already exists when it is configured and set to the stored value.
 */
package com.garlano.ituner.preference;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import androidx.preference.PreferenceDialogFragmentCompat;

public class NumberPickerPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {

    /**
     * With wrapping, scrolling past MAX_VALUE continues at MIN_VALUE, and the reverse.
     */
    public static final boolean WRAP_SELECTOR_WHEEL = true;

    private NumberPicker picker;

    public static NumberPickerPreferenceDialogFragmentCompat newInstance(String preferenceKey) {
        NumberPickerPreferenceDialogFragmentCompat fragment =
                new NumberPickerPreferenceDialogFragmentCompat();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_KEY, preferenceKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // The bounds are set before setValue so that the stored value falls inside the 0 to 100
        // range.
        picker.setMinValue(NumberPickerPreference.MIN_VALUE);
        picker.setMaxValue(NumberPickerPreference.MAX_VALUE);
        picker.setWrapSelectorWheel(WRAP_SELECTOR_WHEEL);

        NumberPickerPreference numberPickerPreference = (NumberPickerPreference) getPreference();
        picker.setValue(numberPickerPreference.getValue());
    }

    @Override
    public View onCreateDialogView(Context context) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        picker = new NumberPicker(getContext());
        picker.setLayoutParams(params);

        FrameLayout dialogView = new FrameLayout(context);
        dialogView.addView(picker);

        return dialogView;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Removing focus makes the picker take in a number still being typed in its text field
            // before getValue reads it.
            picker.clearFocus();
            int newValue = picker.getValue();
            NumberPickerPreference numberPickerPreference = (NumberPickerPreference) getPreference();
            // A cancelled dialog or a rejecting change listener leaves the stored value unchanged.
            if (numberPickerPreference.callChangeListener(newValue)) {
                numberPickerPreference.setValue(newValue);
            }
        }
    }
}
