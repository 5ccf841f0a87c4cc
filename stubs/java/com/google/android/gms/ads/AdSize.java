package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for Google Mobile Ads' {@code AdSize}: the fixed sizes the app names and the anchored
 * adaptive size (a 320x50 aspect, at least 50 dp high, at most 90 dp or 15% of the screen height).
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    /** Full width (-1) by automatic height (-2), as in the real SDK. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeightDp = Math.round(metrics.heightPixels / metrics.density);
        int height = Math.round(width * 50f / 320f);
        height = Math.min(height, Math.min(90, Math.round(screenHeightDp * 0.15f)));
        return new AdSize(width, Math.max(50, height));
    }
}
