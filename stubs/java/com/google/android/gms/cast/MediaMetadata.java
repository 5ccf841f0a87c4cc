package com.google.android.gms.cast;

/**
 * Stand-in for the Cast SDK's {@code MediaMetadata}: the media type and field keys the app uses;
 * fields are accepted and dropped.
 */
public class MediaMetadata {

    public static final int MEDIA_TYPE_MUSIC_TRACK = 3;

    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
    public static final String KEY_SUBTITLE = "com.google.android.gms.cast.metadata.SUBTITLE";

    public MediaMetadata(int mediaType) {
    }

    /**
     * Dropped here; the Cast SDK stores the value under the key.
     */
    public void putString(String key, String value) {
    }
}
