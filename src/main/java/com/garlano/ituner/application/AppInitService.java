package com.garlano.ituner.application;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.garlano.mytuner.dataprovider.db.DatabaseManager;

/**
 * Puts the bundled catalogue database in place at start, off the main thread, then sends
 * BROADCAST_INIT_FINISHED.
 */
public class AppInitService extends IntentService {

    public static final String BROADCAST_INIT_FINISHED = "com.garlano.ituner.application.AppInitService.BROADCAST_INIT_FINISHED";

    public AppInitService() {
        super("AppInitService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DatabaseManager.initializeDatabase2(this);
        new Handler(Looper.getMainLooper()).post(new InitFinishedBroadcaster(this));
    }
}
