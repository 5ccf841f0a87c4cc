package com.google.android.gms.ads.mediation;

/**
 * Stand-in for Google Mobile Ads' {@code MediationExtrasReceiver}: the type of adapter classes
 * that {@code AdRequest.Builder.addNetworkExtrasBundle} accepts.
 */
public interface MediationExtrasReceiver {
}
