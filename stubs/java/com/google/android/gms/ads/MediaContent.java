package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' {@code MediaContent} of a native ad (none loads here).
 */
public interface MediaContent {

    VideoController getVideoController();
}
