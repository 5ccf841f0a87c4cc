package com.tappx.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Tappx SDK (not served here): only its privacy manager, which keeps the consent
 * the app grants or denies.
 */
public final class Tappx {

    private static final TappxPrivacyManager PRIVACY_MANAGER = new TappxPrivacyManager() {
        private volatile Boolean personalInfoConsent;

        @Override
        public void grantPersonalInfoConsent() {
            personalInfoConsent = Boolean.TRUE;
        }

        @Override
        public void denyPersonalInfoConsent() {
            personalInfoConsent = Boolean.FALSE;
        }
    };

    private Tappx() {
    }

    public static TappxPrivacyManager getPrivacyManager(Context context) {
        return PRIVACY_MANAGER;
    }
}
