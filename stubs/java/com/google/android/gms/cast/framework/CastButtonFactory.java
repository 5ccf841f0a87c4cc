package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

/**
 * Stand-in for the Cast framework's {@code CastButtonFactory}: setting up the Cast button does
 * nothing visible (no Cast devices are discovered here).
 */
public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    /**
     * Does nothing here; the framework gives the button its Cast route selector.
     */
    public static void setUpMediaRouteButton(Context context, MediaRouteButton mediaRouteButton) {
    }
}
