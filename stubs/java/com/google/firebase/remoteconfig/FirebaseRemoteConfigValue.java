package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's {@code FirebaseRemoteConfigValue}: one value and where it
 * came from ({@code FirebaseRemoteConfig.VALUE_SOURCE_*}).
 */
public interface FirebaseRemoteConfigValue {

    long asLong() throws IllegalArgumentException;

    String asString();

    boolean asBoolean() throws IllegalArgumentException;

    int getSource();
}
