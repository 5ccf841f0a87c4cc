package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' {@code AdLoadCallback}, base of the full-screen ad load
 * callbacks.
 */
public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
