/*
 * Process-wide holder of app configuration. init reads the codename, upgrade and app URLs and the
 * free flag from the application metadata, and loadServerSettings then fetches rater settings and
 * geolocation codes for that codename asynchronously. Getters and checks use whatever has arrived
 * so far: before the geolocation reply latitude and longitude are null and isGeolocationPermited
 * returns true, and without the settings reply showRater does nothing. isFree needs the repository
 * set by init. The singleton is created lazily without locking.
 */
package com.garlano.ituner.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.activities.RaterActivity;
import com.garlano.ituner.appunlock.AppUnlockRepository;
import com.garlano.ituner.usagetracker.AppUsageTrackerModule;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppSettingsManager {

    private static final String APP_TYPE_COUNTRY = "country";

    private String mAppCodename;
    private boolean mFree;
    private String mProUrl;
    private String mAppUrl;
    private APIResponse.AppSettingsValues mAppSettingsValues;
    private APIResponse.Geolocation mGeolocation;
    private AppUnlockRepository mAppUnlockRepository;

    private static AppSettingsManager sInstance;

    /**
     * Defaults used until init runs: not free, with a fixed codename.
     */
    private AppSettingsManager() {
        this.mFree = false;
        this.mAppCodename = "mytuner_android_free";
    }

    public static AppSettingsManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppSettingsManager();
        }
        return sInstance;
    }

    public String getAppCodename() {
        return mAppCodename;
    }

    public String getAppUrl() {
        return mAppUrl;
    }

    public Double getLatitude() {
        return mGeolocation != null ? mGeolocation.mLatitude : null;
    }

    public Double getLongitude() {
        return mGeolocation != null ? mGeolocation.mLongitude : null;
    }

    public String getProUrl() {
        return mProUrl;
    }

    public void init(Context context, AppUnlockRepository appUnlockRepository) {
        Bundle appMetadata = MyApplication.getInstance().getMetadataBundle();
        if (appMetadata == null) {
            throw new Error("could not access metadata");
        }
        // No default is given, so a missing key leaves the codename null, and the later API
        // requests send that value.
        this.mAppCodename = appMetadata.getString(context.getString(R.string.manifest_key_app_def_codename));
        this.mProUrl = appMetadata.getString(context.getString(R.string.manifest_key_app_def_pro_url), "");
        this.mAppUrl = appMetadata.getString(context.getString(R.string.manifest_key_app_def_app_url), "");
        // getBoolean yields false when the key is missing.
        this.mFree = appMetadata.getBoolean(context.getString(R.string.manifest_key_app_def_free));
        this.mAppUnlockRepository = appUnlockRepository;
    }

    /**
     * Reads the app type from metadata on each call; a missing bundle or key gives false, and the
     * comparison ignores case.
     */
    public boolean isCountryRadioApp() {
        MyApplication application = MyApplication.getInstance();
        String appTypeKey = application.getString(R.string.manifest_key_app_type);
        Bundle metadata = application.getMetadataBundle();
        String appType = metadata != null ? metadata.getString(appTypeKey) : null;
        return APP_TYPE_COUNTRY.equalsIgnoreCase(appType);
    }

    public boolean isFree() {
        // A purchase turns a free build into a paid one; the repository must already be set by
        // init.
        boolean appPurchased = this.mAppUnlockRepository.isAppPurchased();
        return this.mFree && !appPurchased;
    }

    /**
     * A radio passes only if its comma-separated codes share an entry with the user's codes: user
     * codes [A, B] and radio "C,B" keep B, so true, while "C" leaves nothing and gives false.
     * Entries are not trimmed, so " B" would not match "B". Non-radio items, radios without codes
     * and a missing geolocation all pass.
     */
    public boolean isGeolocationPermited(Playable item) {
        if (item instanceof Radio && mGeolocation != null && mGeolocation.mCodes != null) {
            Radio radio = (Radio) item;
            String radioGeolocationCodes = radio.getGeolocationCodes();

            if (radioGeolocationCodes != null && !radioGeolocationCodes.isEmpty()) {
                List<String> commonCodes = new ArrayList<>();
                Collections.addAll(commonCodes, mGeolocation.mCodes);
                commonCodes.retainAll(Arrays.asList(radioGeolocationCodes.split(",")));

                return !commonCodes.isEmpty();
            }
        }
        return true; // Default = user in area
    }

    /**
     * Starts both requests without waiting; with directExecutor each callback runs on the thread
     * that completes its future, and a failure leaves the earlier values in place.
     */
    public void loadServerSettings(final Context context) {

        final ListenableFuture<APIResponse.AppSettings> appSettingsListenableFuture = API.getAppSettings(mAppCodename);
        Futures.addCallback(appSettingsListenableFuture, new FutureCallback<APIResponse.AppSettings>() {
            @Override
            public void onSuccess(APIResponse.AppSettings appSettings) {
                mAppSettingsValues = appSettings.mSettings;
            }

            @Override
            public void onFailure(Throwable t) {
            }
        }, MoreExecutors.directExecutor());


        final ListenableFuture<APIResponse.Geolocation> geolocationListenableFuture = API.getGeolocationCodes(mAppCodename);
        Futures.addCallback(geolocationListenableFuture, new FutureCallback<APIResponse.Geolocation>() {
            @Override
            public void onSuccess(APIResponse.Geolocation geolocation) {
                // The coordinates are also stored as strings in preferences, and the location
                // event is sent even when the reply is null.
                mGeolocation = geolocation;
                if (mGeolocation != null) {
                    PreferencesHelpers.setStringSetting(context, R.string.pref_key_location_ip_latitude, String.valueOf(mGeolocation.mLatitude));
                    PreferencesHelpers.setStringSetting(context, R.string.pref_key_location_ip_longitude, String.valueOf(mGeolocation.mLongitude));
                }
                EventsHelper.sendEvent(context, "com.garlano.mytuner.location.LOCATION_UPDATED");
            }

            @Override
            public void onFailure(Throwable t) {
            }
        }, MoreExecutors.directExecutor());
    }

    /**
     * Opens the rater only when the server enabled it, the user has at least mRaterZappingCount
     * successful plays, never used the rater, had no stream error, and enough sessions passed.
     * With mRaterMinimumSessions 2 and the last display at session 5, the first session that
     * qualifies is 8 (5 + 2 + 1 <= 8); the inequality check also blocks a repeat in the recorded
     * session.
     */
    public void showRater(Context context) {
        final AppUsageTrackerModule appUsageTrackerModule = MyApplication.getInstance().getAppUsageTrackerModule();
        final int sessionsCount = appUsageTrackerModule.getSessionsCount();
        final int lastRaterDisplayedSession = appUsageTrackerModule.getRaterLastDisplayedSession();
        final int raterSuccessfulPlayCount = appUsageTrackerModule.getRaterSuccessfulPlayCount();
        final boolean raterAlreadyUsed = appUsageTrackerModule.wasRaterUsedBefore();
        final boolean hasRaterReceivedStreamError = appUsageTrackerModule.hasRaterReceivedStreamError();

        if (mAppSettingsValues != null && mAppSettingsValues.mRaterEnabled > 0) {
            if (raterSuccessfulPlayCount >= mAppSettingsValues.mRaterZappingCount && !raterAlreadyUsed && !hasRaterReceivedStreamError) {
                if (lastRaterDisplayedSession != sessionsCount && lastRaterDisplayedSession + mAppSettingsValues.mRaterMinimumSessions + 1 <= sessionsCount) {
                    // Recording the session before launching makes any later call in this same
                    // session fail the session check.
                    appUsageTrackerModule.raterDisplayed(sessionsCount);
                    context.startActivity(new Intent(context, RaterActivity.class));
                }
            }
        }
    }
}
