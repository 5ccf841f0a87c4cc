package com.garlano.ituner.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.media.audiofx.Equalizer;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.helpers.DateTimeHelpers;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no state; every method is static.
 */
public class Utils {

    /**
     * Only read if canRead allows it; otherwise the report is false.
     */
    private static final String HOSTS_FILE = "/system/etc/hosts";

    /**
     * True while the store screenshots are being taken (the screengrab instrumentation is loaded);
     * data syncs are skipped then so the screenshots show the bundled catalogue.
     */
    public static boolean isTakingScreenshots() {
        try {
            // Loading succeeds only when the screengrab library is on the classpath, as in
            // screenshot runs.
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
                // Stops at the first hit. A line counts when, after trimming, it does not start
                // with "#" and contains "admob" anywhere.
                while (!blocked && (line = reader.readLine()) != null) {
                    blocked = !line.trim().startsWith("#") && line.contains("admob");
                }
            } catch (IOException ignored) {
                // unreadable hosts file: nothing blocked that we can tell
            }
        }
        // Set whether or not the file could be read, so the key always holds "true" or "false".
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
        // Truncates toward zero: 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Lets the user pick the equalizer preset ("-1" is off), stores it under pref_key_eq and tells
     * the player.
     */
    public static void showEqualizerDialog(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        names.add(activity.getString(R.string.TRANS_EQUALIZER_OFF));
        try {
            // Priority 0 on audio session 0 is used only to list the preset names, and is released
            // right after.
            Equalizer equalizer = new Equalizer(0, 1);
            for (short preset = 0; preset < equalizer.getNumberOfPresets(); preset++) {
                names.add(equalizer.getPresetName(preset));
            }
            equalizer.release();
        } catch (RuntimeException e) {
            // no equalizer on this device: only "off" is offered
        }
        // The stored preset is shifted by one to become the list index: -1 (off) is item 0, preset
        // 0 is item 1. The stored value must parse as an integer, or this throws
        // NumberFormatException.
        int checked = Integer.parseInt(Preferences.getStringSetting(R.string.pref_key_eq, "-1")) + 1;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.TRANS_EQUALIZER)
                .setSingleChoiceItems(names.toArray(new String[0]), checked, (dialog, which) -> {
                    // The index is shifted back before storing: item 0 is saved as -1. It is saved
                    // before the event is sent, so anything reading the setting sees the new
                    // value.
                    Preferences.setStringSetting(R.string.pref_key_eq, String.valueOf(which - 1));
                    EventsHelper.sendEvent(activity, EventsHelper.EVENT_PREF_EQUALIZER_PRESET_CHANGED);
                    dialog.dismiss();
                })
                .show();
    }

    /** Lets the user share what is playing, named in a short text with the app's store address. */
    public static void share(Context context, String title) {
        // The format arguments go in this order: title, app name, store address.
        String text = context.getString(R.string.TRANS_SHARE_TEXT, title,
                context.getString(R.string.app_name), AppSettingsManager.getInstance().getAppUrl());
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // A null chooser title leaves the system's default title.
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Opens the song search of the music store for the song playing: "artist song" when both are
     * known, else the station's raw metadata text.
     */
    public static void buySong(Context context, String raw, String song, String artist) {
        // Both artist and song must be non-empty. For example, artist "A" with song "" falls back
        // to raw.
        String term = (song != null && !song.isEmpty() && artist != null && !artist.isEmpty()) ? artist + " " + song : raw;
        // With no term there is nothing to search, and no activity is opened.
        if (term == null || term.isEmpty()) {
            return;
        }
        Uri search = Uri.parse(context.getString(R.string.song_store_search_url)).buildUpon()
                .appendQueryParameter("term", term).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, search));
    }

    /** The name of a weekday numbered as Calendar numbers them (1 is Sunday), in the user's language. */
    public static String getWeekDayFromInt(int weekDay) {
        // getWeekdays has 8 entries and index 0 holds no day. Valid input is 1 to 7; a value
        // outside 0 to 7 throws ArrayIndexOutOfBoundsException.
        return DateFormatSymbols.getInstance().getWeekdays()[weekDay];
    }
}
