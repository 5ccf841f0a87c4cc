package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

/**
 * Stand-in for Google Mobile Ads' AdMob adapter class: the app names it only as the key of the
 * "npa" network extras bundle.
 */
public final class AdMobAdapter implements MediationExtrasReceiver {
}
