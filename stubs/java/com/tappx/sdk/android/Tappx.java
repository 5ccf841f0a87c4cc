package com.tappx.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Tappx SDK (not served here): only its privacy manager, whose consent calls do
 * nothing.
 */
public final class Tappx {

    private static final TappxPrivacyManager PRIVACY_MANAGER = new TappxPrivacyManager() {
        @Override
        public void grantPersonalInfoConsent() {
        }

        @Override
        public void denyPersonalInfoConsent() {
        }
    };

    private Tappx() {
    }

    public static TappxPrivacyManager getPrivacyManager(Context context) {
        return PRIVACY_MANAGER;
    }
}
