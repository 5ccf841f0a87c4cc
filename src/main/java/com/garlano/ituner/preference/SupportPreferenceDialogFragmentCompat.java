/*
 * Shows the parent web-page dialog with two buttons added: cancel dismisses it, and the support
 * button opens a chooser to compose a mailto message. The message body carries the app name, the
 * version from MyApplication, the device maker and model, and the Android release. The recipient
 * depends on whether AppSettingsManager reports the country radio app. newInstance stores the
 * preference key that the base fragment uses to find its preference.
 */
package com.garlano.ituner.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.itunerlib.R;

import java.util.Locale;

public class SupportPreferenceDialogFragmentCompat extends WebViewPreferenceDialogFragmentCompat {
    /**
     * Four %s slots, filled in order by app name, version name, device and Android release, each
     * on its own line.
     */
    private static final String MESSAGE = "Application: %s\nVersion: %s\nDevice: %s\nAndroid version: %s";
    private static final String EMAIL = "help@support.example";
    private static final String COUNTRY_RADIO_EMAIL = "countryradio@support.example";

    public static SupportPreferenceDialogFragmentCompat newInstance(
            String key) {
        SupportPreferenceDialogFragmentCompat fragment = new SupportPreferenceDialogFragmentCompat();
        Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The parent setup runs first, so the two buttons set afterwards replace any labels and
        // listeners the builder already held.
        super.onPrepareDialogBuilder(builder);

        CharSequence negativeButtonText = getContext().getString(android.R.string.cancel);
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        builder.setNegativeButton(negativeButtonText, negativeListener);

        builder.setPositiveButton(getContext().getString(R.string.TRANS_SUPPORT_POSITIVE),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Locale.US keeps the formatting independent of the device locale. The
                        // device slot is the manufacturer and model joined by a single space.
                        String message = String.format(
                                Locale.US,
                                MESSAGE,
                                getContext().getString(R.string.app_name),
                                MyApplication.getInstance().getVersionName(),
                                Build.MANUFACTURER + " " + Build.MODEL,
                                Build.VERSION.RELEASE
                        );
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT,
                                getContext().getString(R.string.app_name) + "Help");
                        intent.putExtra(Intent.EXTRA_TEXT, message);
                        // Only the recipient switches on the isCountryRadioApp flag; the subject
                        // and body are the same either way.
                        if (AppSettingsManager.getInstance().isCountryRadioApp()) {
                            intent.setData(Uri.parse("mailto:" + COUNTRY_RADIO_EMAIL));
                        } else {
                            intent.setData(Uri.parse("mailto:" + EMAIL));
                        }
                        // Opens a chooser instead of launching an app directly, titled with the
                        // same text as the subject.
                        getContext().startActivity(Intent.createChooser(intent,
                                getContext().getString(R.string.app_name) + "Help"));
                    }
                });
    }
}
