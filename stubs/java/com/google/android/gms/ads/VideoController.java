package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' {@code VideoController} of a native ad's media (none loads
 * here): there is no video content.
 */
public final class VideoController {

    /**
     * Fixed false; the real controller reports whether the ad has video.
     */
    public boolean hasVideoContent() {
        return false;
    }
}
