package com.tappx.sdk.android;

/**
 * Stand-in for the Tappx SDK's {@code TappxPrivacyManager}: the consent calls the app makes.
 */
public interface TappxPrivacyManager {

    void grantPersonalInfoConsent();

    void denyPersonalInfoConsent();
}
