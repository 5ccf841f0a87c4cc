/*
 * Stores an int meant to lie between MIN_VALUE and MAX_VALUE. The value is kept in a field and
 * persisted on every set. The dialog fragment reads getValue to position its picker and writes
 * back through setValue.
 */
package com.garlano.ituner.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

public class NumberPickerPreference extends DialogPreference {

    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 100;

    private int value;

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getValue() {
        return this.value;
    }
    
    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        // Takes the default from the XML default value attribute, or MIN_VALUE when the attribute
        // is missing.
        return a.getInt(index, MIN_VALUE);
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, uses the saved int, or MIN_VALUE if none was saved; otherwise uses the
        // XML default and saves it.
        setValue(
                restoreValue ?  
                    getPersistedInt(MIN_VALUE) : 
                    (Integer) defaultValue);
    }

    public void setValue(int value) {
        this.value = value;
        persistInt(this.value);
        notifyChanged();
    }
}
