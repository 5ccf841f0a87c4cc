package com.google.android.gms.cast;

/**
 * Stand-in for the Cast SDK's {@code MediaStatus}: the player states a
 * {@code RemoteMediaClient} reports.
 */
public class MediaStatus {

    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;

    private MediaStatus() {
    }
}
