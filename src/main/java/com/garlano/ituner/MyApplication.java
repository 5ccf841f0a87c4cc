/*
 * Sets up process-wide services when the app process starts and hands them to the rest of the app
 * through a static instance. onCreate runs in a fixed order: logging, image loading, preferences
 * and night mode, API clients, usage tracking, settings, first-launch bookkeeping, then the
 * consent module, which the ad-network and billing setup methods rely on. Each ad-network method
 * registers a consent listener that forwards accept or reject to its own initializer or manager.
 * Concrete subclasses supply the purchase SKUs that unlock the app. The class also offers device,
 * network and version helpers and a database session that is rebuilt whenever it is found closed.
 */
package com.garlano.ituner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;

import com.garlano.coreprovider.ads.networks.criteo.CriteoInitializer;
import com.garlano.coreprovider.ads.networks.hybid.HyBidInitializer;
import com.garlano.coreprovider.ads.networks.inmobi.InMobiGdprManager;
import com.garlano.coreprovider.ads.networks.ironsource.IronSourceInitializer;
import com.garlano.coreprovider.ads.networks.mopub.MoPubGdprManager;
import com.garlano.coreprovider.ads.networks.mopub.MoPubLifecycleObserver;
import com.garlano.coreprovider.ads.networks.tappx.TappxInitializer;
import com.garlano.coreprovider.billing.BillingModule;
import com.garlano.coreprovider.cast.GoogleCastVolumeHelper;
import com.garlano.coreprovider.consent.AdsConsentListener;
import com.garlano.coreprovider.consent.AdsConsentModule;
import com.garlano.coreprovider.consent.DefaultAdsConsentModule;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.analytics2.AnalyticsManager2;
import com.garlano.ituner.analytics2.AnalyticsManagerProvider;
import com.garlano.ituner.application.AppInitService;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.appunlock.AppUnlockRepository;
import com.garlano.ituner.appunlock.AppUnlockRepositoryImpl;
import com.garlano.ituner.data.APISyncService;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.repositories.hometabs.HomeTabsRepository;
import com.garlano.ituner.usagetracker.AppUsageTrackerLifecycleObserver;
import com.garlano.ituner.usagetracker.AppUsageTrackerModule;
import com.garlano.ituner.usagetracker.AppUsageTrackerModuleImpl;
import com.garlano.ituner.utils.NightModeUtils;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.AppleSongsAPI;
import com.garlano.mytuner.dataprovider.api.MetadataAPI;
import com.garlano.mytuner.dataprovider.db.DatabaseManager;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.util.List;

import timber.log.Timber;

/**
 * Abstract because each app variant supplies its own unlock SKUs through getAppUnlockSkus.
 */
public abstract class MyApplication extends MultiDexApplication {

    private final static String TAG = MyApplication.class.getSimpleName();
    /**
     * Null until onCreate runs; assigned there once per process.
     */
    private static MyApplication sInstance;

    /**
     * Cached session, reset and rebuilt by getDaoSession when its database is missing or closed.
     */
    private DaoSession mDaoSession;

    private AdsConsentModule adsConsentModule;

    private AnalyticsManager2 analyticsManager;

    private AppUnlockRepository appUnlockRepository;

    private AppUsageTrackerModule appUsageTrackerModule;
    private BillingModule billingModule;
    private HomeTabsRepository homeTabsRepository;
    private HyBidInitializer hyBidInitializer;
    private InMobiGdprManager inMobiGdprManager;
    private IronSourceInitializer ironSourceInitializer;
    private MoPubGdprManager moPubGdprManager;

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before any other setup so that code reached during the rest of onCreate can
        // already call getInstance.
        sInstance = this;

        // Puts the bundled catalogue in place before the screens read it
        startService(new Intent(this, AppInitService.class));

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // Planted once per process because onCreate runs once, so log calls are handled by a
        // single tree.
        Timber.plant(new SevereLogsTree());

        initPicasso();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Init preferences
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        // Set user's preferred night mode if set
        NightModeUtils.INSTANCE.applyNightMode(this);

        API.init(this);
        MetadataAPI.init(this, getString(R.string.metadata_api_secret));
        AppleSongsAPI.init(this);

        appUsageTrackerModule = new AppUsageTrackerModuleImpl();
        // The tracker observes the whole process, not single activities, so foreground and
        // background changes are seen once for the app.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppUsageTrackerLifecycleObserver(appUsageTrackerModule));

        analyticsManager = AnalyticsManagerProvider.INSTANCE.getAnalyticsManager(this);

        appUnlockRepository = new AppUnlockRepositoryImpl(this);

        // Must run after appUnlockRepository is created, because the settings manager is handed
        // that repository.
        initAppSettingsManager();

        // The default of true makes a missing key count as a first launch; the flag is then
        // cleared so this block runs on the first launch only, storing the time in epoch
        // milliseconds.
        if (Preferences.getBooleanSetting(R.string.pref_key_is_first_launch, true)) {
            Preferences.setBooleanSetting(R.string.pref_key_is_first_launch, false);

            Preferences.setLongSetting(R.string.pref_key_first_launch_time, System.currentTimeMillis());
        }

        // Created before every init call below, because each of them reads it through
        // getAdsConsentModule and would get null otherwise.
        adsConsentModule = new DefaultAdsConsentModule(this, getString(R.string.admob_publisher_id));

        GoogleCastVolumeHelper.INSTANCE.init(this);

        initTappx();

        initHyBid();

        initIronSource();

        initCriteo();

        initBilling();

        initInMobi();

        initMoPub();

        // Runs only after all consent listeners above are registered, so any notification this
        // call raises reaches every network.
        if (!adsConsentModule.arePersonalizedAdsDisabled()) {
            adsConsentModule.consentAcceptedOutsideEEA();
        }

        FirebaseApp.initializeApp(this);

        homeTabsRepository = new HomeTabsRepository(this);
    }

    private void initAppSettingsManager() {
        AppSettingsManager.getInstance().init(this, appUnlockRepository);

        // A newly added lifecycle observer is brought up to the current state, so onCreate fires
        // once even though the process lifecycle has already started, and server settings load
        // then.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onCreate(@NonNull LifecycleOwner owner) {
                AppSettingsManager.getInstance().loadServerSettings(MyApplication.this);
            }
        });
    }

    private void initBilling() {
        // Uses appUnlockRepository, which onCreate sets earlier; the SKU list comes from the
        // subclass.
        this.billingModule = BillingModule.Companion.getComponent(this, getAppUnlockSkus());
        // The connect result goes to wasPurchasedOrFailure, which decides between unlocking and
        // recording a failed verification.
        this.billingModule.connect(this::wasPurchasedOrFailure);
        // A purchase made later during this run takes the same unlock path as a purchase found at
        // connect time.
        this.billingModule.addPurchaseListener(() -> {
            appUnlockRepository.purchasedInApp();
            AdManager.getInstance().onAppUnlocked();
        });
    }

    /**
     * True marks the app unlocked and tells the ad manager; false records that the purchase could
     * not be verified, leaving ads as they are.
     */
    private void wasPurchasedOrFailure(boolean wasPurchased) {
        if (wasPurchased) {
            Log.d(TAG, "connect() wasPurchased=true");
            appUnlockRepository.purchasedInApp();
            AdManager.getInstance().onAppUnlocked();
        } else {
            Log.d(TAG, "connect() wasPurchased=false");
            appUnlockRepository.purchaseVerificationFailed();
        }
    }

    private void initCriteo() {
        CriteoInitializer criteoInitializer = new CriteoInitializer();
        criteoInitializer.init(this, getString(R.string.criteo_publisher_id));
    }

    /**
     * A failing constructor is reported to Crashlytics instead of stopping app start, leaving the
     * field null.
     */
    private void initHyBid() {
        try {
            hyBidInitializer = new HyBidInitializer(this);
        } catch (RuntimeException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // The null checks keep consent changes harmless when the initializer could not be built
        // above.
        getAdsConsentModule().addListener(new AdsConsentListener() {
            @Override
            public void onConsentAccepted() {
                if (hyBidInitializer != null) {
                    hyBidInitializer.updateGdprConsent(true);
                }
            }

            @Override
            public void onConsentRejected() {
                if (hyBidInitializer != null) {
                    hyBidInitializer.updateGdprConsent(false);
                }
            }
        });
    }

    private void initInMobi() {
        // The manager is given the consent module itself, and the listener also pushes every later
        // accept or reject to it.
        this.inMobiGdprManager = new InMobiGdprManager(getAdsConsentModule());
        getAdsConsentModule().addListener(new AdsConsentListener() {
            @Override
            public void onConsentAccepted() {
                inMobiGdprManager.updateConsentAccepted();
            }

            @Override
            public void onConsentRejected() {
                inMobiGdprManager.updateConsentRejected();
            }
        });
    }

    private void initIronSource() {
        this.ironSourceInitializer = new IronSourceInitializer(this);
        getAdsConsentModule().addListener(new AdsConsentListener() {
            @Override
            public void onConsentAccepted() {
                if (ironSourceInitializer != null) {
                    ironSourceInitializer.updateGdprConsent(true);
                }
            }

            @Override
            public void onConsentRejected() {
                if (ironSourceInitializer != null) {
                    ironSourceInitializer.updateGdprConsent(false);
                }
            }
        });
        // Pause and resume of every activity are forwarded so the initializer follows whichever
        // activity is in front; the other callbacks are left empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (ironSourceInitializer != null) {
                    ironSourceInitializer.pause(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (ironSourceInitializer != null) {
                    ironSourceInitializer.resume(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }
        });
    }

    private void initMoPub() {
        // Tied to the process lifecycle rather than to a single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new MoPubLifecycleObserver(this));
        this.moPubGdprManager = new MoPubGdprManager(getAdsConsentModule());
        getAdsConsentModule().addListener(new AdsConsentListener() {
            @Override
            public void onConsentAccepted() {
                moPubGdprManager.updateConsentAccepted();
            }

            @Override
            public void onConsentRejected() {
                moPubGdprManager.updateConsentRejected();
            }
        });
    }

    private void initPicasso() {
        try {
            // The disk cache limit is 1024 * 1024 * 5 = 5,242,880 bytes, about 5 MiB.
            Downloader downloader = new OkHttp3Downloader(this, 1024 * 1024 * 5);
            // Picasso allows the singleton to be set only once; if it was already set, the catch
            // below keeps the existing instance.
            Picasso.setSingletonInstance(new Picasso.Builder(this)
                    .downloader(downloader)
                    .build());
        } catch (IllegalStateException e) {
            Log.e(TAG, "Could not customize Picasso downloader, using default parameters");
        }
    }

    private void initTappx() {
        getAdsConsentModule().addListener(new AdsConsentListener() {
            @Override
            public void onConsentAccepted() {
                TappxInitializer.INSTANCE.grantAdsConsent(MyApplication.this);
            }

            @Override
            public void onConsentRejected() {
                TappxInitializer.INSTANCE.denyAdsConsent(MyApplication.this);
            }
        });
    }

    /**
     * Product IDs whose purchase unlocks the app, passed to the billing module at start.
     */
    public abstract List<String> getAppUnlockSkus();

    public AdsConsentModule getAdsConsentModule() {
        return adsConsentModule;
    }

    public AnalyticsManager2 getAnalyticsManager() {
        return analyticsManager;
    }

    public AppUsageTrackerModule getAppUsageTrackerModule() {
        return appUsageTrackerModule;
    }

    public BillingModule getBillingModule() {
        return billingModule;
    }

    /**
     * Returns a session over an open database, creating a new one when none exists or when the
     * cached one's database is null or closed; the bundled catalogue is put in place first.
     */
    public synchronized DaoSession getDaoSession() {
        // Check database status
        if (mDaoSession != null && (mDaoSession.getDatabase() == null || !mDaoSession.getDatabase().isOpen())) {
            // A session over a closed or missing database is dropped so the next step builds a
            // fresh one.
            mDaoSession = null;
        }

        // Create session if doesn't exist
        if (mDaoSession == null) {
            // The database setup has to finish before the session is opened on it.
            DatabaseManager.initializeDatabase2(this);
            mDaoSession = DatabaseManager.createSession(this);
        }

        return mDaoSession;
    }

    public HomeTabsRepository getHomeTabsRepository() {
        return homeTabsRepository;
    }

    /**
     * Returns null when the package lookup fails; the platform's metaData bundle itself can also
     * be null when no meta-data entries are declared.
     */
    public Bundle getMetadataBundle() {
        ApplicationInfo ai = null;
        try {
            ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return (ai != null) ? ai.metaData : null;
    }

    /**
     * Returns -1 when the package lookup fails, so callers can tell a failure from a real version
     * code.
     */
    public int getVersionCode() {
        String packageName = getApplicationContext().getPackageName();
        try {
            return getApplicationContext().getPackageManager()
                    .getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns an empty string, not null, when the package lookup fails.
     */
    public String getVersionName() {
        String packageName = getApplicationContext().getPackageName();
        try {
            return getApplicationContext().getPackageManager()
                    .getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public boolean isAndroidTV() {
        // The mask keeps only the UI-mode type bits, dropping the night-mode bits, before
        // comparing with the television type.
        return (this.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as unavailable
        // here.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public boolean isTablet() {
        // The answer comes from a boolean resource rather than from measuring the screen.
        return this.getResources().getBoolean(R.bool.is_tablet);
    }

    public void startUpdateService() {
        Intent i = new Intent(this, APISyncService.class);
        // From Android O on, a service started from the background has to be started as a
        // foreground service and must then call startForeground quickly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(i);
        } else {
            startService(i);
        }
    }

    /**
     * Passes WARN, ERROR and ASSERT on to the debug tree and drops VERBOSE, DEBUG and INFO.
     */
    public static class SevereLogsTree extends Timber.DebugTree {

        /**
         * Private, so only MyApplication can create and plant it.
         */
        private SevereLogsTree() {
        }

        @Override
        public void log(int priority, String tag, String message, Throwable t) {
            if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO) {
                // do nothing, only log warnings and more severe messages
            } else {
                super.log(priority, tag, message, t);
            }
        }
    }

}
