/*
 * Broadcasts app-internal events through the app-wide LocalBroadcastManager, using the action
 * strings declared here. Receivers register for one or more actions and unregister with the same
 * receiver object. Senders pick a sendEvent overload, and every overload ends in the Bundle
 * variant. That variant builds the Intent and hands it to a new thread, so the broadcast runs
 * after the caller has returned.
 */
package com.garlano.mytuner.dataprovider.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Static helpers only; every call goes through the application context, so the Context's lifetime
 * does not decide which manager is used.
 */
@SuppressWarnings("WeakerAccess")
public class EventsHelper {
    private static final String TAG = "EventsHelper";

    /**
     * Receivers match these strings exactly through the IntentFilter, so sender and receiver must
     * use the same constant.
     */
    public static final String EVENT_FINISH_UPDATE_DB = "com.garlano.mytuner.events.FINISH_UPDATE_DB";
    public static final String EVENT_PREF_EQUALIZER_PRESET_CHANGED = "com.garlano.mytuner.events.PREF_EQUALIZER_PRESET_CHANGED";

    public static final String EVENT_USER_SELECTED_UPDATE = "com.garlano.mytuner.events.USER_SELECTED_UPDATE";

    public static final String EVENT_LIST_PRESENTATION_TYPE_CHANGED = "com.garlano.mytuner.events.LIST_PRESENTATION_TYPE_CHANGED";

    public static final String EVENT_SHOW_RATER = "com.garlano.mytuner.events.SHOW_RATER";

    public static final String EVENT_LOCATION_UPDATED = "com.garlano.mytuner.location.LOCATION_UPDATED";

    /**
     * Builds one filter holding every given action, so one receiver gets all of them. A null
     * context, null receiver, or null or empty action list makes the call do nothing, with no
     * error.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, String... actions) {
        if (context != null && receiver != null && actions != null && actions.length != 0) {
            IntentFilter intentFilter = new IntentFilter();
            for (String action : actions) {
                intentFilter.addAction(action);
            }
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
            localBroadcastManager.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Nothing happens when either argument is null; otherwise the receiver is removed from all the
     * actions it was registered for.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null && receiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    public static void sendEvent(Context context, String type) {
        sendEvent(context, type, (Bundle) null);
    }

    /**
     * Wraps the single key/value pair in a new Bundle so that it reaches receivers as an Intent
     * extra.
     */
    public static void sendEvent(Context context, String type, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        sendEvent(context, type, bundle);
    }

    public static void sendEvent(Context context, String type, String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        sendEvent(context, type, bundle);
    }

    /**
     * A null context or null event type drops the event without sending it. The Intent is built on
     * the caller's thread, so the extras are copied into it before the worker thread starts.
     */
    public static void sendEvent(final Context context, String eventType, Bundle params) {
        if (context != null && eventType != null) {
            final Intent intent = new Intent(eventType);
            if (params != null) {
                intent.putExtras(params);
            }
            // Only failures to create or start the thread are caught here. An exception thrown
            // inside run() happens on the worker thread and is not logged by this block.
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
                        localBroadcastManager.sendBroadcast(intent);
                    }
                }).start();
            } catch (Throwable e) {
                Log.e(TAG, "Unexpected error while sending event", e);
            }
        }
    }
}
