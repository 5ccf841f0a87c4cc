package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Cast framework's {@code RemoteMediaClient} (the media channel to the receiver
 * on a Cast device): it records the load/play/pause/stop requests it gets, keeps the player state
 * they lead to (and the position, which advances while playing) and tells registered callbacks
 * {@code onStatusUpdated()} on the main looper. As from a device, the new state comes back a
 * moment after the request (STATUS_DELAY_MS), not with it. The receiver plays nothing, and
 * the stream duration is unknown (-1). Unlike the real client the request methods return nothing.
 * {@link #getRecordedRequests()} is a stand-in hook for tests.
 */
public class RemoteMediaClient {

    /** Stand-in for the framework's status callback. */
    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    private static final long STATUS_DELAY_MS = 100L;

    private final List<Callback> callbacks = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MediaInfo mediaInfo;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private long positionMs;
    private long playingSinceMs;

    public synchronized void load(MediaLoadRequestData request) {
        MediaInfo info = request.getMediaInfo();
        boolean autoplay = !Boolean.FALSE.equals(request.getAutoplay());
        requests.add("load " + (info != null ? info.getContentId() : null)
                + " autoplay=" + autoplay + " position=" + request.getCurrentTime());
        settlePosition();
        mediaInfo = info;
        positionMs = Math.max(0L, request.getCurrentTime());
        setState(autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED);
    }

    public synchronized void play() {
        requests.add("play");
        if (mediaInfo != null) {
            setState(MediaStatus.PLAYER_STATE_PLAYING);
        }
    }

    public synchronized void pause() {
        requests.add("pause");
        if (mediaInfo != null) {
            setState(MediaStatus.PLAYER_STATE_PAUSED);
        }
    }

    public synchronized void stop() {
        requests.add("stop");
        settlePosition();
        mediaInfo = null;
        positionMs = 0L;
        setState(MediaStatus.PLAYER_STATE_IDLE);
    }

    public synchronized boolean isPlaying() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public synchronized int getPlayerState() {
        return playerState;
    }

    public synchronized long getApproximateStreamPosition() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING
                ? positionMs + (SystemClock.uptimeMillis() - playingSinceMs) : positionMs;
    }

    public long getStreamDuration() {
        return -1L;
    }

    public void registerCallback(Callback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(Callback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /** Stand-in hook for tests: the requests so far, e.g. "load URL autoplay=true position=0", "pause". */
    public synchronized List<String> getRecordedRequests() {
        return Collections.unmodifiableList(new ArrayList<>(requests));
    }

    /** Adds the time played since the last change to the position. */
    private void settlePosition() {
        long now = SystemClock.uptimeMillis();
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            positionMs += now - playingSinceMs;
        }
        playingSinceMs = now;
    }

    private void setState(int state) {
        mainHandler.postDelayed(() -> {
            synchronized (this) {
                settlePosition();
                playerState = state;
            }
            final List<Callback> toNotify;
            synchronized (callbacks) {
                toNotify = new ArrayList<>(callbacks);
            }
            for (Callback callback : toNotify) {
                callback.onStatusUpdated();
            }
        }, STATUS_DELAY_MS);
    }
}
