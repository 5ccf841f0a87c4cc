package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's {@code FirebaseRemoteConfigInfo}: when the last fetch
 * completed (-1 before any).
 */
public interface FirebaseRemoteConfigInfo {

    long getFetchTimeMillis();
}
