package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' {@code AdListener} (banner and native ad events): the callbacks
 * the app overrides.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
