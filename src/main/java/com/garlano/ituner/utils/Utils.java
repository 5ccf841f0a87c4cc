package com.garlano.ituner.utils;

import android.content.Context;
import android.widget.Toast;

import com.garlano.mytuner.dataprovider.helpers.DateTimeHelpers;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

public class Utils {

    private static final String HOSTS_FILE = "/system/etc/hosts";

    /**
     * True while the store screenshots are being taken (the screengrab instrumentation is loaded);
     * data syncs are skipped then so the screenshots show the bundled catalogue.
     */
    public static boolean isTakingScreenshots() {
        try {
            Class.forName("tools.fastlane.screengrab.Screengrab");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Records in the crash reports whether the device's hosts file blocks the ad servers.
     */
    public static void reportAdblockerPresence() {
        boolean blocked = false;
        File hosts = new File(HOSTS_FILE);
        if (hosts.canRead()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(hosts))) {
                String line;
                while (!blocked && (line = reader.readLine()) != null) {
                    blocked = !line.trim().startsWith("#") && line.contains("admob");
                }
            } catch (IOException ignored) {
                // unreadable hosts file: nothing blocked that we can tell
            }
        }
        FirebaseCrashlytics.getInstance().setCustomKey("adblocker", String.valueOf(blocked));
    }

    /** Shows a short toast; call it on the main thread. */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static Date getCurrentDate() {
        return DateTimeHelpers.getCurrentDate();
    }

    public static long getCurrentTimeInSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
