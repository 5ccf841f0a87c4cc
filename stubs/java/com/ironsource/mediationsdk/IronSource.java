package com.ironsource.mediationsdk;

import android.app.Activity;

/**
 * Stand-in for the IronSource mediation SDK (not served here): lifecycle and consent calls do
 * nothing.
 */
public abstract class IronSource {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setConsent(boolean consent) {
    }
}
