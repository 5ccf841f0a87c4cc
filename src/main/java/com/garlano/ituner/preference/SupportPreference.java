/*
 * Builds the support page address by filling the inherited mUrl format with the device locale,
 * URL-encoded as UTF-8.
 */
package com.garlano.ituner.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.garlano.coreprovider.android.OSFixes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SupportPreference extends WebViewPreference {

    public SupportPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This value is kept if encoding throws UnsupportedEncodingException.
        String deviceLanguage = "en_US";
        try {
            deviceLanguage = URLEncoder.encode(OSFixes.localeToSimplifiedString(context.getResources().getConfiguration().locale), "utf-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        this.mUrl = String.format(mUrl, deviceLanguage);
    }
}
