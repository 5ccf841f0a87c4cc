package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' {@code MobileAds} (GMA 20.x/21.x; no served version has the API
 * the app calls): initialisation completes at once and loads nothing; the request configuration is
 * only kept.
 */
public class MobileAds {

    /** Domain of the errors this SDK reports, as in the real SDK. */
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.d("MobileAds", "initialized (stand-in: no ads are served)");
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /**
     * Ignored here; the real SDK applies this volume to ads.
     */
    public static void setAppVolume(float volume) {
    }
}
