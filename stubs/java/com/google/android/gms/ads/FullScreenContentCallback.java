package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' {@code FullScreenContentCallback} (interstitial and app-open
 * show events). No ad loads here, so none of these is ever called.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
