package com.garlano.ituner.utils;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/**
 * Click listener that dismisses the given snackbar as a manual dismissal.
 */
public final class SnackbarDismissClickListener implements View.OnClickListener {
    public final Snackbar snackbar;

    public SnackbarDismissClickListener(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public final void onClick(View view) {
        // The manual event is what callbacks receive, so it is told apart from timeout or swipe
        // dismissals.
        snackbar.dispatchDismiss(BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_MANUAL);
    }
}
