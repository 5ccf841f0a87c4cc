/*
 * Wraps one AdMob app-open ad, which load() fetches in portrait and show() puts on screen once.
 * The load callback stores the ad on success or clears it on failure, then tells the optional load
 * listener. show() attaches a fresh full-screen callback just before showing. That callback tracks
 * whether the ad is on screen and drops the ad on dismissal, so a new load() can fetch another.
 * The ad field and the isShowingAd flag are the only state, and show() succeeds only after a
 * successful load.
 */
package com.garlano.coreprovider.ads.appopen;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import timber.log.Timber;

public class AdMobAppOpenAd extends AppOpenAdBase {

    /**
     * Set only by a successful load; cleared on load failure or dismissal. A non-null value is
     * what isAdAvailable() reports as a ready ad.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * True from the showed callback until dismissal; it makes a second show() fail while an ad is
     * already on screen.
     */
    private boolean isShowingAd = false;

    public AdMobAppOpenAd(String type, String adUnitId) {
        super(type, adUnitId);
    }

    /**
     * With the flag set, the AdMob adapter gets the "npa" extra, which requests non-personalized
     * ads; otherwise a plain request is built.
     */
    private AdRequest buildAdRequest(boolean disablePersonalizedAds) {
        AdRequest.Builder builder = new AdRequest.Builder();

        if (disablePersonalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        return builder.build();
    }

    /**
     * The listener may be null; the ad field is updated either way, so availability stays correct
     * even when no one is listening.
     */
    private AppOpenAd.AppOpenAdLoadCallback buildLoadCallback(final AppOpenAdLoadListener listener) {
        return new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Timber.e("Failed to preload AppOpen: %s", error.toString());
                // Clearing the field here lets the next load() call issue a new request instead of
                // returning early.
                appOpenAd = null;

                if (listener != null) {
                    listener.onLoadError();
                }
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;

                if (listener != null) {
                    listener.onLoadSuccess(AdMobAppOpenAd.this);
                }
            }
        };
    }

    /**
     * Built per show() call, so each show reports to the listener passed with that call.
     */
    private FullScreenContentCallback buildShowCallback(final AppOpenAdShowListener listener) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // A dismissed app-open ad is used up, so both fields reset and load() can fetch
                // again.
                appOpenAd = null;
                isShowingAd = false;

                if (listener != null) {
                    listener.onDismiss();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                // The ad and the showing flag are left as they are, so a later show() can retry
                // the same ad.
                if (listener != null) {
                    listener.onShowFailed(String.format("Failed to show AppOpen ad: %s", error));
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;

                if (listener != null) {
                    listener.onShowSuccess();
                }
            }
        };
    }

    @Override
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    @Override
    public void load(final Application application, boolean disablePersonalizedAds,
                     final AppOpenAdLoadListener listener) {
        // When an ad is already cached, this returns without calling the listener, so callers get
        // no load callback in that case.
        if (isAdAvailable()) {
            return;
        }

        Timber.d("Loading new request");
        AdRequest request = buildAdRequest(disablePersonalizedAds);
        AppOpenAd.load(application, getAdUnitId(), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                buildLoadCallback(listener));
    }

    @Override
    public boolean show(Activity activity, AppOpenAdShowListener listener) {
        // Returns false, without calling the listener, when an ad is on screen or none has loaded.
        if (isShowingAd || !isAdAvailable()) {
            Timber.d("Could not show AppOpen ad");
            return false;
        } else {
            Timber.d("About to show AppOpen ad");
            appOpenAd.setFullScreenContentCallback(buildShowCallback(listener));
            appOpenAd.show(activity);
            return true;
        }
    }
}
