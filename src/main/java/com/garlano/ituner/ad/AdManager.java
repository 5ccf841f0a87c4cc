/*
 * Runs the app's ads across every activity by counting created and started activities. The first
 * onCreate starts the ad SDKs, builds the ad wrappers and moves the state to Initialized, and each
 * onStart sets it to Running. The last onStop drops it back to Initialized, and the last onDestroy
 * or an unlock tears it down to NotInitialized. Ads act only when the state matches and
 * AppSettingsManager reports the app as free. Remote Config is created once and fetched at most
 * every 16 minutes; it feeds the interstitial and banner parameter objects and the app-open
 * switch. Also hands the wrappers the latest ad keywords as their AdKeywordsProvider.
 */
package com.garlano.ituner.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.garlano.coreprovider.ads.AdKeywordsProvider;
import com.garlano.coreprovider.ads.appopen.AppOpenAdsWrapper;
import com.garlano.coreprovider.ads.banners.BannerDynamicParameters;
import com.garlano.coreprovider.ads.banners.BannerWrapper;
import com.garlano.coreprovider.ads.interstitials.InterstitialDynamicParameters;
import com.garlano.coreprovider.ads.interstitials.InterstitialWrapper;
import com.garlano.coreprovider.ads.natives.NativeWrapper;
import com.garlano.coreprovider.consent.AdsConsentModule;
import com.garlano.coreprovider.preferences.AdPreferencesUseCase;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.usecase.AdsUseCase;
import com.garlano.ituner.ad.usecase.AdsUseCaseImpl;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.FirebaseRemoteConfigValueImpl;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AdManager implements AdKeywordsProvider {

    /**
     * NotInitialized after teardown, Initialized once an activity is created or the last one
     * stops, and Running while an activity is started.
     */
    public enum State {NotInitialized, Initialized, Running}

    private static final String TAG = AdManager.class.toString();
    /**
     * Built on the first getInstance call and kept for the life of the process.
     */
    private static AdManager sInstance;

    private AdsUseCase mAdsUseCase;
    /**
     * Set once and never cleared by tearDown, so mAdsUseCase and its SDK setup are reused after a
     * teardown.
     */
    private boolean mInitializedAdSdks = false;
    private State mState = State.NotInitialized;
    /**
     * Activities between onCreate and onDestroy; tearDown runs when this falls to zero or below.
     */
    private int mCreatedCount = 0;
    private int mStartedCount = 0;
    private BannerWrapper mBannerWrapper;
    private InterstitialWrapper mInterstitialWrapper;
    private NativeWrapper mNativeWrapper;
    private AppOpenAdsWrapper mAppOpenAdsWrapper;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Null until updateAdKeywords is called, and reset to null by tearDown.
     */
    private List<String> latestAdKeywords;
    /**
     * Built once in initRemoteConfig and attached to every later fetch.
     */
    private OnCompleteListener<Boolean> mFirebaseOnCompleteListener;
    private Context applicationContext;

    public NativeWrapper getNativeWrapper() {
        return mNativeWrapper;
    }

    @Override
    public List<String> getAdKeywords() {
        return latestAdKeywords;
    }

    public void updateAdKeywords(List<String> adKeywords) {
        Log.d(TAG, "updating ad keywords => " + adKeywords);
        latestAdKeywords = adKeywords;
    }

    public static AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }

        return sInstance;
    }

    public synchronized void onCreate(final Activity activity) {
        mCreatedCount++;

        if (applicationContext == null) {
            applicationContext = activity.getApplicationContext();
        }

        Utils.reportAdblockerPresence();

        // The SDKs are set up only on the first create, which also creates the use case whose
        // factories the wrappers below need.
        if (!mInitializedAdSdks) {
            mInitializedAdSdks = true;
            mAdsUseCase = new AdsUseCaseImpl(applicationContext);
            mAdsUseCase.initAdSdks();
        }

        AdsConsentModule adsConsentModule = MyApplication.getInstance().getAdsConsentModule();

        // tearDown nulls the interstitial, banner and app-open wrappers, so the next onCreate
        // rebuilds them. The native wrapper is never cleared and survives teardown.
        if (mInterstitialWrapper == null) {
            mInterstitialWrapper = new InterstitialWrapper(
                    mAdsUseCase.getInterstitialFactory(),
                    this,
                    mInterstitialParameters,
                    adsConsentModule,
                    new AdPreferencesUseCase(applicationContext)
            );
        }

        // Forwarded on every activity create, including when the wrapper already existed.
        mInterstitialWrapper.onCreate();

        if (mBannerWrapper == null) {
            mBannerWrapper = new BannerWrapper(
                    mAdsUseCase.getBannerFactory(),
                    this,
                    mBannerParameters,
                    adsConsentModule
            );
        }

        mBannerWrapper.onCreate();

        if (mNativeWrapper == null) {
            mNativeWrapper = new NativeWrapper(mAdsUseCase.getNativeAdsFactory());
        }

        // Sets the state to Initialized even while another activity is Running; the new activity's
        // onStart puts it back to Running.
        adMobInitFinished();
        // Runs after remote config setup, so the app-open switch can read config values when they
        // exist.
        initAppOpenAds(activity.getApplication(), adsConsentModule);
    }

    private void adMobInitFinished() {
        mState = State.Initialized;

        // Remote Config is set up only when the app is free, because isInitialized also checks
        // isFree.
        if (isInitialized()) {
            initRemoteConfig();
        }
    }

    public synchronized void onDestroy() {
        mCreatedCount--;

        // With two activities created, the first destroy leaves 1 and returns, and the second
        // reaches 0 and tears down.
        if (mCreatedCount > 0) return;

        tearDown();
    }

    /**
     * Tears the ads down once the app is unlocked, whatever the activity count. Purchases are
     * reported off the main thread, and the banner container is a view, so it runs on the main one.
     */
    public void onAppUnlocked() {
        // Posting defers tearDown to the main thread's queue, whatever thread calls this.
        new Handler(Looper.getMainLooper()).post(this::tearDown);
    }

    /**
     * Keeps mAdsUseCase, the native wrapper and Remote Config. The NotInitialized state makes the
     * app-open and interstitial calls do nothing until the next onCreate.
     */
    private synchronized void tearDown() {
        latestAdKeywords = null;

        mState = State.NotInitialized;

        if (mInterstitialWrapper != null) {
            mInterstitialWrapper.onDestroy();
            mInterstitialWrapper = null;
        }

        if (mBannerWrapper != null) {
            mBannerWrapper.onDestroy();
            mBannerWrapper = null;
        }

        if (mAppOpenAdsWrapper != null) {
            mAppOpenAdsWrapper.onDestroy();
            mAppOpenAdsWrapper = null;
        }
    }

    public synchronized void onStart(Activity activity, @IdRes int containerId) {
        mStartedCount++;
        // Since the state is set to Running just before the check, isRunning below depends only on
        // whether the app is free. Once unlocked, the container is hidden and no wrapper starts.
        mState = State.Running;

        // May be null if the activity's layout lacks this id, and then the banner is not started.
        ViewGroup container = activity.findViewById(containerId);

        if (!isRunning()) {
            // if is not running -> ads may be disabled-> hide the layout
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            return;
        }

        if (mInterstitialWrapper != null) {
            mInterstitialWrapper.onStart(activity);
        }

        if (mBannerWrapper != null && container != null) {
            container.setVisibility(View.VISIBLE);
            mBannerWrapper.onStart(activity, container);
        }

        // Returns at once when Remote Config was never set up, for example when the app was not
        // free at create time.
        firebaseRemoteConfigFetch();
    }

    private void firebaseRemoteConfigFetch() {
        if (mFirebaseRemoteConfig == null) return;

        long msSinceLastFetch = System.currentTimeMillis() - mFirebaseRemoteConfig.getInfo().getFetchTimeMillis();
        // Example: a start 10 minutes after the last fetch gives 600000, below 960000, so it logs
        // 600 seconds and skips the fetch.
        long cacheExpiration = 48 * 20 * 1000; // 16 minutes in milliseconds

        if (msSinceLastFetch > cacheExpiration) {
            // The shared listener runs when fetch and activate complete, and refreshes the use
            // case config and the app-open switch.
            this.mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(mFirebaseOnCompleteListener);
        } else {
            Log.d(TAG, String.format("FirebaseRemoteConfig last fetch call was %d seconds ago, ignoring fetch", msSinceLastFetch / 1000));
        }
    }

    public synchronized void onStop() {
        mStartedCount--;

        // Only the last stop moves the state to Initialized and stops the wrappers. With two
        // started activities, the first stop leaves 1 and returns.
        if (mStartedCount > 0) return;

        mState = State.Initialized;

        if (mInterstitialWrapper != null) {
            mInterstitialWrapper.onStop();
        }
        if (mBannerWrapper != null) {
            mBannerWrapper.onStop();
        }
    }

    public void preloadAppOpen(@NonNull Function1<Boolean, Unit> onLoadFinished) {
        // Loads only when the state is exactly Initialized, not Running, and the app is free.
        // Otherwise the callback is never invoked.
        if (isInitialized() && mAppOpenAdsWrapper != null) {
            mAppOpenAdsWrapper.loadAd(onLoadFinished);
        }
    }

    public void showAppOpen(
            @NonNull Activity activity,
            @NonNull Function1<Boolean, Unit> onShow
    ) {
        if (isInitialized() && mAppOpenAdsWrapper != null) {
            mAppOpenAdsWrapper.showAdIfAvailable(activity, onShow);
        }
    }

    public void showInterstitialForZapping() {
        // Shows only while Running and free, and otherwise does nothing.
        if (isRunning() && mInterstitialWrapper != null) {
            mInterstitialWrapper.forceShowInterstitial();
        }
    }

    private void initRemoteConfig() {
        // Runs once per process, since tearDown does not clear mFirebaseRemoteConfig.
        if (mFirebaseRemoteConfig != null) return;

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Runs whether the fetch succeeded or failed, and reads the app-open switch from whatever
        // values are active at that moment.
        mFirebaseOnCompleteListener = task -> {
            Log.d(TAG, "Firebase finished fetching -> SUCCESS=" + task.isSuccessful());

            mAdsUseCase.updateRemoteConfig();

            if (this.mAppOpenAdsWrapper != null) {
                boolean enabledAppOpen = mFirebaseRemoteConfig != null && mFirebaseRemoteConfig.getBoolean("APP_OPEN_ADS_ENABLED");
                mAppOpenAdsWrapper.setEnabled(enabledAppOpen);
            }
        };

        // Pushes the values already active before any fetch finishes.
        mAdsUseCase.updateRemoteConfig();
    }

    private void initAppOpenAds(
            @NotNull Application application,
            @NotNull AdsConsentModule adsConsentModule
    ) {
        // Built once per teardown cycle. The fetch only starts here and finishes later, so the
        // switch below reads the values active now, and is false when Remote Config is absent.
        if (mAppOpenAdsWrapper == null) {
            firebaseRemoteConfigFetch();
            mAppOpenAdsWrapper = new AppOpenAdsWrapper(
                    mAdsUseCase.getAppOpenAdsFactory(),
                    adsConsentModule,
                    application
            );

            boolean enabledAppOpen = mFirebaseRemoteConfig != null && mFirebaseRemoteConfig.getBoolean("APP_OPEN_ADS_ENABLED");
            mAppOpenAdsWrapper.setEnabled(enabledAppOpen);
        }
    }

    private boolean isInitialized() {
        // Exact state match, so this is false while Running.
        return mState == State.Initialized && AppSettingsManager.getInstance().isFree();
    }

    private boolean isRunning() {
        return mState == State.Running && AppSettingsManager.getInstance().isFree();
    }

    /**
     * The wrappers call these getters each time they need a value, so newly activated config
     * values reach them without rebuilding anything.
     */
    private final InterstitialDynamicParameters mInterstitialParameters = new InterstitialDynamicParameters() {
        @Override
        public int getClicksNeededForZappingInterstitial() {
            if (mFirebaseRemoteConfig == null) return 3;

            FirebaseRemoteConfigValueImpl remoteConfigInteractionsBetweenInterstitials = (FirebaseRemoteConfigValueImpl) mFirebaseRemoteConfig
                    .getValue("interactions_between_interstitials");

            // Only remote or in-app default values are used. A key with neither, reported as the
            // static source, falls back to 3.
            long interactionsBetweenInterstitials = remoteConfigInteractionsBetweenInterstitials.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE || remoteConfigInteractionsBetweenInterstitials.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT ?
                    remoteConfigInteractionsBetweenInterstitials.asLong() : 3;

            return (int) interactionsBetweenInterstitials;
        }

        @Override
        public long getTimeBetweenInterstitialsMillis() {
            long firebaseTimeBetweenInterstitials = getFirebaseTimeBetweenInterstitials();
            int sessionsCount = MyApplication.getInstance().getAppUsageTrackerModule().getSessionsCount();

            // The Remote Config seconds are divided by log10(sessions + 1). With 90 s and 9
            // sessions, log10(10) = 1 gives 90, raised to 120, so 120000 ms. With 900 s and 2
            // sessions, 900 / 0.477 gives about 1886, capped to 300. With 0 sessions, the division
            // by zero gives Infinity, which rounds to Long.MAX_VALUE and is capped to 300.
            long secondsBetweenInterstitials = Math.round(firebaseTimeBetweenInterstitials / Math.log10(sessionsCount + 1));
            secondsBetweenInterstitials = Math.min(secondsBetweenInterstitials, 300); // 5 minutes
            secondsBetweenInterstitials = Math.max(secondsBetweenInterstitials, 120); // 2 minutes

            // After the clamps, the result is always between 120000 and 300000 ms.
            return secondsBetweenInterstitials * 1000;
        }

        @Override
        public long getTimeToFirstInterstitialMillis() {
            if (mFirebaseRemoteConfig == null) return 10 * 60 * 1000; // 10 minutes

            FirebaseRemoteConfigValueImpl remoteConfigTimeToFirstInterstitial = (FirebaseRemoteConfigValueImpl) mFirebaseRemoteConfig
                    .getValue("time_to_first_interstitial");
            // Uses the same source rule as the zapping clicks. The value is read in seconds and
            // converted to milliseconds on return.
            long secondsToFirstInterstitial = remoteConfigTimeToFirstInterstitial.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE || remoteConfigTimeToFirstInterstitial.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT ?
                    remoteConfigTimeToFirstInterstitial.asLong() : 600; // 10 minutes by default

            return secondsToFirstInterstitial * 1000;
        }

        /**
         * Interstitial configuration and scaling unit. Should be called before using it in order
         * to guarantee that its value is the latest available
         *
         * @return long with the latest interstitial setup delay, 90 seconds by default
         */
        private long getFirebaseTimeBetweenInterstitials() {
            // In seconds; the caller scales by 1000 only after clamping.
            final long defaultSecondsBetweenInterstitials = 90; // 90 seconds
            if (mFirebaseRemoteConfig == null) return defaultSecondsBetweenInterstitials;

            FirebaseRemoteConfigValueImpl remoteConfigTimeBetweenInterstitial = (FirebaseRemoteConfigValueImpl) mFirebaseRemoteConfig
                    .getValue("constant_time_between_interstitial");

            long firebaseTimeBetweenInterstitial;

            // A value from neither the remote nor the default source falls back to 90 seconds.
            if (remoteConfigTimeBetweenInterstitial.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE || remoteConfigTimeBetweenInterstitial.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT) {
                firebaseTimeBetweenInterstitial = remoteConfigTimeBetweenInterstitial.asLong();
            } else {
                firebaseTimeBetweenInterstitial = defaultSecondsBetweenInterstitials;
            }

            return firebaseTimeBetweenInterstitial;
        }
    };

    private final BannerDynamicParameters mBannerParameters = new BannerDynamicParameters() {
        @Override
        public long getRestartTimeMillis() {
            if (mFirebaseRemoteConfig == null) return 2 * 60 * 1000; // 2 minutes

            FirebaseRemoteConfigValueImpl restartBannerSeconds = (FirebaseRemoteConfigValueImpl) mFirebaseRemoteConfig
                    .getValue("HUAWEI_RESTART_BANNER_SECONDS");

            // Uses the same remote-or-default rule. A value of 0 from config gives a restart time
            // of 0 ms.
            long restartBannerTime = restartBannerSeconds.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE || restartBannerSeconds.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT ?
                    restartBannerSeconds.asLong() : 120; // 2 minutes by default

            return restartBannerTime * 1000;
        }
    };
}
