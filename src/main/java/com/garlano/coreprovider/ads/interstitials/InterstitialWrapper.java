/*
 * Keeps one interstitial preloaded from a priority list of networks and decides when a show
 * request may display it. fetchInterstitial() copies the factory's network order, and load() tries
 * the network at mCurrentTypeIndex. onLoadError steps through the list; after a full failed cycle
 * the wrapper rests in NotLoaded until the 10 s retry timer fetches again. forceShowInterstitial()
 * counts clicks in stored preferences and shows the ad once the click threshold or the timer
 * interval is met, after the first-launch delay and at least 120 s after any dismissal. While an
 * ad is still loading, the request's origin is saved and the ad is shown when the load succeeds.
 * Dismissal records timestamps and forces a fresh fetch, and mIsRunning and the retry handler tie
 * all of this to onStart and onStop.
 */
package com.garlano.coreprovider.ads.interstitials;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.garlano.coreprovider.ads.AdKeywordsProvider;
import com.garlano.coreprovider.ads.interstitials.factory.InterstitialFactory;
import com.garlano.coreprovider.consent.AdsConsentModule;
import com.garlano.coreprovider.preferences.AdPreferencesUseCase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InterstitialWrapper implements InterstitialListener {

    private static final String TAG = InterstitialWrapper.class.getSimpleName();

    /**
     * 10000 ms; it is both the retry period and, times 12, the 120000 ms minimum gap after a
     * dismissal.
     */
    private static final long RETRY_TIME = 10 * 1000;

    private final InterstitialFactory mInterstitialFactory;
    private final AdKeywordsProvider mAdKeywordsProvider;
    private final InterstitialDynamicParameters mInterstitialDynamicParameters;
    private final AdsConsentModule mAdsConsentModule;
    private final AdPreferencesUseCase mAdPreferencesUseCase;

    public enum LoadingState {
        NotLoaded,
        Loading,
        Loaded
    }

    private final List<String> mCurrentPrioritiesList = new ArrayList<>();
    private int mCurrentTypeIndex = 0;

    private boolean mIsRunning = false;
    private Activity mActivity;

    /**
     * Set to Loading before each network attempt and to Loaded on success; onLoadError ignores
     * callbacks unless it is Loading.
     */
    private LoadingState mLoadingState = LoadingState.NotLoaded;
    private InterstitialBase mInterstitial;
    /**
     * Origin of a show request that arrived while loading; None means nothing is pending.
     */
    private InterstitialBase.Origin mNextToShowOrigin = InterstitialBase.Origin.None;

    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructed the
     * wrapper.
     */
    private final Handler mRetryHandler = new Handler();

    public InterstitialWrapper(InterstitialFactory interstitialFactory, AdKeywordsProvider keywordsProvider,
                               InterstitialDynamicParameters interstitialDynamicParameters, AdsConsentModule adsConsentModule,
                               AdPreferencesUseCase adPreferencesUseCase) {
        mInterstitialFactory = interstitialFactory;
        mAdKeywordsProvider = keywordsProvider;
        mInterstitialDynamicParameters = interstitialDynamicParameters;
        mAdsConsentModule = adsConsentModule;
        mAdPreferencesUseCase = adPreferencesUseCase;
    }

    private void destroyInterstitial() {
        if (mInterstitial != null) {
            mInterstitial.destroy();
            mInterstitial = null;
        }
    }

    /**
     * When forceLoad is false, an ad that is already loaded is kept. When it is true, resetState
     * marks the state NotLoaded; load() returns early while Loaded, so this is what lets a forced
     * reload run.
     */
    private void fetchInterstitial(boolean forceLoad) {
        if (mLoadingState == LoadingState.Loaded && mInterstitial != null && !forceLoad) {
            // Interstitial has been already loaded, do nothing
            return;
        }

        destroyInterstitial();
        // Besides the state, this rewinds to the first network and clears any pending show origin.
        resetState(forceLoad);

        mCurrentPrioritiesList.clear();
        mCurrentPrioritiesList.addAll(mInterstitialFactory.getCurrentNetworksOrder());
        load();
    }

    /**
     * The count lives in stored preferences, so it persists beyond this object and is reset only
     * after a successful show.
     */
    private int incrementAndGetClickCount() {
        int clickCount = mAdPreferencesUseCase.getZappingClickCount() + 1;
        mAdPreferencesUseCase.setZappingClickCount(clickCount);

        return clickCount;
    }

    private void load() {
        if (mActivity == null || mCurrentPrioritiesList.isEmpty() || mLoadingState == LoadingState.Loaded) {
            return;
        }

        // Frees the previous network's object before the next network is created.
        destroyInterstitial();

        mLoadingState = LoadingState.Loading;

        String type = mCurrentPrioritiesList.get(mCurrentTypeIndex);

        try {
            Log.e(TAG, String.format(Locale.US, "Loading interstitial for \"%s\"", type));
            mInterstitial = mInterstitialFactory.createInterstitial(type, mActivity, mAdKeywordsProvider);
            // Any exception from creating or loading goes to onLoadError while the state is still
            // Loading, so the next network is tried.
            mInterstitial.load(mAdsConsentModule.arePersonalizedAdsDisabled(), this);

        } catch (Exception ex) {
            Log.e(TAG, String.format(Locale.US, "Error when loading interstitial for \"%s\"", type), ex);
            onLoadError();
        }
    }

    private void resetClickCount() {
        mAdPreferencesUseCase.setZappingClickCount(0);
    }

    /**
     * True destroys the ad and marks NotLoaded. False, as used by onStop, keeps a loaded ad
     * through a stop and start and only rewinds the index and the pending origin.
     */
    private void resetState(boolean interstitialNotShown) {
        if (interstitialNotShown) {
            destroyInterstitial();

            mLoadingState = LoadingState.NotLoaded;
        }

        mCurrentTypeIndex = 0;
        mNextToShowOrigin = InterstitialBase.Origin.None;
    }

    private void showInterstitial(InterstitialBase interstitial) {
        if (!mIsRunning) {
            return;
        }

        // A failed show forces a fresh fetch from the first network. After a successful show the
        // state stays Loaded until onDismiss fetches again.
        if (interstitial.show()) {
            resetClickCount();
            Log.e(TAG, String.format(Locale.US, "Showing interstitial for origin %s!", interstitial.getOrigin()));

        } else {
            fetchInterstitial(true);
        }
    }

    /**
     * Reposts itself every 10 s while running. A tick that finds no loaded ad forces a fetch from
     * the first network, which also cuts short an attempt that is still loading.
     */
    private void startRetryTimer() {
        mRetryHandler.removeCallbacksAndMessages(null);
        mRetryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsRunning) { return; }

                if (mLoadingState != LoadingState.Loaded) {
                    fetchInterstitial(true);
                    Log.e(TAG, "Interstitial took to long to load. Retrying...");
                }

                startRetryTimer();
            }
        }, RETRY_TIME);
    }

    public synchronized void forceShowInterstitial() {
        if (mActivity == null || mCurrentPrioritiesList.isEmpty() || !mIsRunning) {
            return;
        }

        // The click is counted before the time gates, so requests rejected below still move toward
        // the click threshold.
        int clickCount = incrementAndGetClickCount();
        long currentTimeMillis = System.currentTimeMillis();

        long startupTime = mAdPreferencesUseCase.getFirstLaunchTimestamp();

        // Valid first launch time, but not enough time has elapsed since then
        boolean ignoreFirstInterstitial = startupTime != AdPreferencesUseCase.UNASSIGNED_TIMESTAMP && startupTime <= currentTimeMillis
                && (currentTimeMillis - startupTime) < mInterstitialDynamicParameters.getTimeToFirstInterstitialMillis();

        if (ignoreFirstInterstitial) {
            // Startup time not met yet
            return;
        }

        // Example: a dismissal at t and a request at t + 100000 ms gives 100000 <= 120000, so the
        // request is ignored.
        long millisElapsedSinceLastInterstitialDismissed =
                currentTimeMillis - mAdPreferencesUseCase.getTimestampForLastInterstitialDismissed();
        // Blocks requests within 120 s of the last dismissal.
        if (millisElapsedSinceLastInterstitialDismissed <= InterstitialWrapper.RETRY_TIME * 12) {
            Log.w(TAG, "Next interstitial: 120 seconds haven't passed yet, ignoring request...");
            return;
        }

        // The 0/1 ints act as flags for the click and timer conditions.
        int clicksNeeded = mInterstitialDynamicParameters.getClicksNeededForZappingInterstitial();
        int enoughClickPassed = clickCount >= clicksNeeded ? 1 : 0;

        long timeBetweenInterstitialsMillis = mInterstitialDynamicParameters.getTimeBetweenInterstitialsMillis();

        long timeOfLastTimedInterstitialDismissed = mAdPreferencesUseCase.getTimestampForLastTimedInterstitialDismissed();
        // An unassigned timestamp means never recorded; the timer period then starts now.
        if (timeOfLastTimedInterstitialDismissed == AdPreferencesUseCase.UNASSIGNED_TIMESTAMP) {
            mAdPreferencesUseCase.setTimestampForLastTimedInterstitialDismissed(currentTimeMillis);

            timeOfLastTimedInterstitialDismissed = currentTimeMillis;
        }

        long millisElapsedSinceLastTimedInterstitialDismissed = currentTimeMillis - timeOfLastTimedInterstitialDismissed;
        int enoughTimePassed = millisElapsedSinceLastTimedInterstitialDismissed >= timeBetweenInterstitialsMillis ? 1 : 0;

        int clicksLeft = Math.max(0, clicksNeeded - clickCount);
        // Integer division floors the seconds: with an interval of 300000 ms and 120500 ms
        // elapsed, (179500) / 1000 gives 179.
        long timeLeft = Math.max(0, timeBetweenInterstitialsMillis - millisElapsedSinceLastTimedInterstitialDismissed) / 1000L;
        Log.w(TAG, String.format(Locale.US, "Next interstitial: %d clicks left OR %d seconds left", clicksLeft, timeLeft));

        if (enoughClickPassed != 0 || enoughTimePassed != 0) {
            // When both conditions hold, the click threshold wins and the origin is Zapping.
            InterstitialBase.Origin origin = enoughClickPassed != 0 ? InterstitialBase.Origin.Zapping : InterstitialBase.Origin.Timer;

            // Loading saves the origin for onLoadSuccess; NotLoaded drops the request, and the
            // retry timer later starts a fetch; Loaded shows the ad now.
            if (mLoadingState == LoadingState.Loading) {
                mNextToShowOrigin = origin;

            } else if (mLoadingState == LoadingState.NotLoaded) {
                mNextToShowOrigin = InterstitialBase.Origin.None;

            } else {
                mNextToShowOrigin = InterstitialBase.Origin.None;
                mInterstitial.setOrigin(origin);
                showInterstitial(mInterstitial);
            }
        }
    }

    public synchronized void onCreate() {
        mIsRunning = false;
    }

    /**
     * The retry handler is cleared, so no timer tick refetches after destruction.
     */
    public synchronized void onDestroy() {
        destroyInterstitial();
        resetState(true);

        mRetryHandler.removeCallbacksAndMessages(null);

        mIsRunning = false;
    }

    /**
     * Records the time of every dismissal for the 120 s gate, then preloads the next ad from the
     * first network.
     */
    @Override
    public void onDismiss() {
        long currentTimeMillis = System.currentTimeMillis();
        mAdPreferencesUseCase.setTimestampForLastInterstitialDismissed(currentTimeMillis);

        // Only timer-origin ads restart the timer period; zapping ads leave it alone.
        if (mInterstitial != null && mInterstitial.getOrigin() == InterstitialBase.Origin.Timer) {
            mAdPreferencesUseCase.setTimestampForLastTimedInterstitialDismissed(currentTimeMillis);
        }

        fetchInterstitial(true);
    }

    @Override
    public void onLoadError() {
        // A callback that arrives outside Loading, for example after a reset set NotLoaded, is
        // ignored.
        if (mActivity == null || mCurrentPrioritiesList.isEmpty() || mLoadingState != LoadingState.Loading) {
            return;
        }

        // Cyclic advance: with 3 networks, 0→1→2→0. Coming back to 0 means every network failed in
        // this cycle.
        mCurrentTypeIndex = mCurrentTypeIndex >= mCurrentPrioritiesList.size() - 1 ? 0 : mCurrentTypeIndex + 1;

        if (mCurrentTypeIndex != 0) {
            // Try to load another network in the cycle
            startRetryTimer();
            // The timer is restarted first, so each network gets its own 10 s before a forced
            // refetch.
            load();

        } else {
            // No interstitials available, let it rest
            mLoadingState = LoadingState.NotLoaded;

            // Nothing loads until the next timer tick calls fetchInterstitial(true).
            startRetryTimer();
        }
    }

    /**
     * Marks the ad Loaded and delivers a pending show request once, then clears it.
     */
    @Override
    public void onLoadSuccess() {
        if (mActivity == null || mCurrentPrioritiesList.isEmpty() || mInterstitial == null) {
            return;
        }

        mLoadingState = LoadingState.Loaded;

        Log.e(TAG, String.format(Locale.US, "Interstitial for \"%s\" loaded", mCurrentPrioritiesList.get(mCurrentTypeIndex)));

        if (mNextToShowOrigin != InterstitialBase.Origin.None && mIsRunning) {
            mInterstitial.setOrigin(mNextToShowOrigin);
            showInterstitial(mInterstitial);

            mNextToShowOrigin = InterstitialBase.Origin.None;
        }
    }

    public synchronized void onStart(Activity activity) {
        mActivity = activity;
        mIsRunning = true;

        // On the first start ever, the timer period begins now instead of counting from an unset
        // time.
        if (mAdPreferencesUseCase.getTimestampForLastTimedInterstitialDismissed() == AdPreferencesUseCase.UNASSIGNED_TIMESTAMP) {
            mAdPreferencesUseCase.setTimestampForLastTimedInterstitialDismissed(System.currentTimeMillis());
        }

        // Passing false keeps an ad loaded before a stop; the retry timer then covers any load
        // that fails or stalls.
        fetchInterstitial(false);

        startRetryTimer();
    }

    public synchronized void onStop() {
        // The retry timer is cancelled, so no refetch happens while stopped.
        resetState(false);

        mRetryHandler.removeCallbacksAndMessages(null);

        mIsRunning = false;
    }
}
