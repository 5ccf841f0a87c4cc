/*
 * Loads the URL of its WebViewPreference into the layout's web view with JavaScript enabled, and
 * hides the progress bar once the page finishes. Closing the dialog saves nothing.
 */
package com.garlano.ituner.preference;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.garlano.itunerlib.R;

public class WebViewPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat {

    private ProgressBar mProgressBar;
    /**
     * Client whose only added behaviour is hiding the progress bar when a page finishes loading.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The bar is looked up in onBindDialogView, and findViewById gives null when the
            // layout has no such view.
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Stores the preference key under ARG_KEY so the base fragment can look up its preference.
     */
    public static WebViewPreferenceDialogFragmentCompat newInstance(String key) {
        final WebViewPreferenceDialogFragmentCompat fragment =
                new WebViewPreferenceDialogFragmentCompat();

        final Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);

        mProgressBar = view.findViewById(R.id.progress_bar);

        WebViewPreference pref = (WebViewPreference) getPreference();
        WebView webView = view.findViewById(R.id.webview);
        webView.setWebViewClient(mWebViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(pref.getURL());
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {

    }
}
