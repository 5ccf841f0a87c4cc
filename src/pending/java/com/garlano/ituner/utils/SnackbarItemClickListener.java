package com.garlano.ituner.utils;

import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/**
 * Item click listener that dismisses the snackbar and then forwards the clicked item.
 */
public final class SnackbarItemClickListener implements SnackbarUtils.ListSnackbarAdapter.OnItemClickListener {
    public final Snackbar snackbar;
    public final SnackbarUtils.ListSnackbarAdapter.OnItemClickListener listener;

    public SnackbarItemClickListener(Snackbar snackbar, SnackbarUtils.ListSnackbarAdapter.OnItemClickListener listener) {
        this.snackbar = snackbar;
        this.listener = listener;
    }

    @Override
    public final void onItemClicked(NavigationEntityItem item) {
        Snackbar snackbar1 = snackbar;
        SnackbarUtils.ListSnackbarAdapter.OnItemClickListener listener1 = listener;

        // Dismiss happens before the delegate runs, so the snackbar is already closing if the
        // delegate shows a new one.
        snackbar1.dispatchDismiss(BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_MANUAL);
        listener1.onItemClicked(item);
    }
}
