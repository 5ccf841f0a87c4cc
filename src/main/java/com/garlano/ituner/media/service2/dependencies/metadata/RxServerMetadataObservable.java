/*
 * Fetches a station's metadata from the server once per subscription and wraps it with the time
 * the request started. When no device token is stored, or when the API call throws, the result
 * holds null metadata instead of an error, and RxMasterMetadataObservable reads that as having no
 * server data.
 */
package com.garlano.ituner.media.service2.dependencies.metadata;

import android.util.Log;

import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.Utils;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.garlano.mytuner.dataprovider.api.MetadataAPI;

import io.reactivex.Observable;

import java.util.Date;

public class RxServerMetadataObservable {
    private static final String TAG = RxServerMetadataObservable.class.getSimpleName();

    private RxServerMetadataObservable() {
    }

    private static Observable<RxServerMetadataResult> getMetadataFromApi(long radioId) {
        // fromCallable runs this body again on every subscription, which is what lets repeatWhen
        // poll it.
        return Observable.fromCallable(() -> {
            Date requestDate = Utils.getCurrentDate();

            String apiToken = Preferences.getDeviceToken();
            APIResponse.RadioMetadata metadata = null;
            if (apiToken != null) {
                String appCodename = AppSettingsManager.getInstance().getAppCodename();
                // The current time in whole seconds since the epoch, sent with each request.
                long fixedForceValue = System.currentTimeMillis() / 1000;
                try {
                    metadata = MetadataAPI.getMetadataForRadio(appCodename, radioId, fixedForceValue, apiToken);
                } catch (Throwable throwable) {
                    Log.e(TAG, "Unable to execute API request", throwable);
                }
            }

            return new RxServerMetadataResult(metadata, requestDate);
        });
    }

    public static Observable<RxServerMetadataResult> getObservable(long radioId) {
        return getMetadataFromApi(radioId);
    }
}
