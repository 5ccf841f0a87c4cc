/*
 * Static helpers that classify a PlaybackStateCompat by its state code and turn it into a readable
 * name. Each predicate returns false for a null state, and toStateString returns the text "null".
 * isLoading covers connecting and buffering, isLoadingOrPlaying adds playing, and isPlaying
 * matches playing alone. So any state that passes isLoading or isPlaying also passes
 * isLoadingOrPlaying.
 */
package com.garlano.ituner.media.service2.session;

import android.support.v4.media.session.PlaybackStateCompat;

public class PlaybackStateUtils {
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private PlaybackStateUtils() {}

    public static boolean isLoading(PlaybackStateCompat playbackState) {
        if (playbackState == null) return false;
        int state = playbackState.getState();
        return (state == PlaybackStateCompat.STATE_CONNECTING ||
                state == PlaybackStateCompat.STATE_BUFFERING);
    }

    /**
     * The notification uses this to choose pause over play, so a stream that is still connecting
     * or buffering already shows pause.
     */
    public static boolean isLoadingOrPlaying(PlaybackStateCompat playbackState) {
        if (playbackState == null) return false;
        int state = playbackState.getState();
        return (state == PlaybackStateCompat.STATE_CONNECTING ||
                state == PlaybackStateCompat.STATE_BUFFERING ||
                state == PlaybackStateCompat.STATE_PLAYING);
    }

    public static boolean isPlaying(PlaybackStateCompat playbackState) {
        if (playbackState == null) return false;
        int state = playbackState.getState();
        return state == PlaybackStateCompat.STATE_PLAYING;
    }

    public static String toStateString(PlaybackStateCompat playbackState) {
        if(playbackState == null){
            return "null";
        }
        String stateString;
        switch (playbackState.getState()) {
            case PlaybackStateCompat.STATE_BUFFERING:
                stateString = "STATE_BUFFERING";
                break;
            case PlaybackStateCompat.STATE_CONNECTING:
                stateString = "STATE_CONNECTING";
                break;
            case PlaybackStateCompat.STATE_ERROR:
                stateString = "STATE_ERROR";
                break;
            case PlaybackStateCompat.STATE_FAST_FORWARDING:
                stateString = "STATE_FAST_FORWARDING";
                break;
            case PlaybackStateCompat.STATE_NONE:
                // STATE_NONE is reported under the name STATE_IDLE, not STATE_NONE.
                stateString = "STATE_IDLE";
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                stateString = "STATE_PAUSED";
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                stateString = "STATE_PLAYING";
                break;
            case PlaybackStateCompat.STATE_REWINDING:
                stateString = "STATE_REWINDING";
                break;
            case PlaybackStateCompat.STATE_SKIPPING_TO_NEXT:
                stateString = "STATE_SKIPPING_TO_NEXT";
                break;
            case PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS:
                stateString = "STATE_SKIPPING_TO_PREVIOUS";
                break;
            case PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM:
                stateString = "STATE_SKIPPING_TO_QUEUE_ITEM";
                break;
            case PlaybackStateCompat.STATE_STOPPED:
                stateString = "STATE_STOPPED";
                break;
            // Any code not listed above yields "DEFAULT (unknown)" instead of failing.
            default:
                stateString = "DEFAULT (unknown)";
                break;
        }
        return stateString;
    }
}
