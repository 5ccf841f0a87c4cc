/*
 * Preference that holds a URL read from its XML url attribute and opens it in a dialog built from
 * webviewpreference_layout, with no title and no negative button.
 */
package com.garlano.ituner.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.garlano.itunerlib.R;

public class WebViewPreference extends DialogPreference {

    public String mUrl;

    public WebViewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The TypedArray is recycled as soon as the URL has been read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WebViewPreference);
        mUrl = a.getString(R.styleable.WebViewPreference_url);
        a.recycle();

        setDialogLayoutResource(R.layout.webviewpreference_layout);
        setDialogTitle(null);
        setNegativeButtonText(null);
    }

    public String getURL() {
        return mUrl;
    }
}
