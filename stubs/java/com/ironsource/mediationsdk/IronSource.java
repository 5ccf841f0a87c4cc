package com.ironsource.mediationsdk;

import android.app.Activity;

/**
 * Stand-in for the IronSource mediation SDK (not served here): lifecycle calls do nothing and the
 * GDPR consent is only kept.
 */
public abstract class IronSource {

    private static volatile boolean consent;

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }
}
