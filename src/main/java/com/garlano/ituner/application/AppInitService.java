package com.garlano.ituner.application;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.garlano.ituner.MyApplication;

/**
 * Puts the bundled catalogue database in place at start, off the main thread, then sends the
 * init-finished event.
 */
public class AppInitService extends IntentService {

    /**
     * The name is given to the IntentService's worker thread.
     */
    public AppInitService() {
        super("AppInitService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The same lock as the screens' first read, so the copy is made once
        MyApplication.getInstance().getDaoSession();
        // Posted to the main looper so the broadcast goes out from the main thread, not the
        // worker.
        new Handler(Looper.getMainLooper()).post(new InitFinishedBroadcaster(this));
    }
}
