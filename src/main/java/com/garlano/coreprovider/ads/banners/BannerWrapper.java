/*
 * Rotates banner ads from several networks into one container view, in the priority order the
 * factory gives. onStart stores the activity and container, then load() copies the network order
 * and loads the first network. It also schedules a periodic reset that restarts the whole flow. A
 * failure, through onLoadError, moves the index to the next network; once every network has failed
 * and the index wraps to the first, the retry waits 20 s and the container is hidden. A success
 * puts the banner view into the container and resets the index. mIsRunning and the two handlers
 * tie this to the lifecycle: onStop and onDestroy cancel pending work and destroy the banner.
 */
package com.garlano.coreprovider.ads.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.garlano.coreprovider.ads.AdKeywordsProvider;
import com.garlano.coreprovider.ads.banners.factory.BannerFactory;
import com.garlano.coreprovider.consent.AdsConsentModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BannerWrapper implements BannerListener {

    private static final String TAG = BannerWrapper.class.getSimpleName();

    /**
     * Delay before retrying the first network after every network in the list has failed in turn
     * (20 * 1000L = 20000 ms).
     */
    private static final int DEFAULT_REFRESH_TIME_SECONDS = 20;

    /**
     * Time to wait for the banner to reset itself and make a fresh new request.
     */
    public static final int DEFAULT_RESTART_TIME_SECONDS = 120;

    private ViewGroup mContainer;
    private Activity mActivity;

    /**
     * Snapshot of the factory's network order, refreshed on each load(); mCurrentType indexes into
     * it.
     */
    private final List<String> mCurrentPrioritiesList = new ArrayList<>();
    /**
     * Index of the network being tried; it goes back to 0 on a shown banner, on stopAdRotation(),
     * or when failures wrap around the list.
     */
    private int mCurrentType = 0;

    private boolean mIsRunning;

    /**
     * Runs the delayed banner loads on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructed the
     * wrapper; it only carries the periodic reset.
     */
    private final Handler mResetHandler = new Handler();

    private BannerBase mBanner;

    private final BannerFactory mBannerFactory;
    private final BannerDynamicParameters mDynamicParameters;
    private final AdKeywordsProvider mAdKeywordsProvider;
    private final AdsConsentModule mAdsConsentModule;

    public BannerWrapper(BannerFactory bannerFactory, AdKeywordsProvider keywordsProvider,
                         BannerDynamicParameters dynamicParameters, AdsConsentModule adsConsentModule) {
        mIsRunning = false;

        mBannerFactory = bannerFactory;
        mAdKeywordsProvider = keywordsProvider;
        mDynamicParameters = dynamicParameters;
        mAdsConsentModule = adsConsentModule;
    }

    private void destroyBanner() {
        if (mBanner != null) {
            mBanner.destroy();
            mBanner = null;
        }
    }

    /**
     * stopAdRotation() first cancels any pending load and reset and sets the index to 0, so every
     * load, including a reset, starts again from the top-priority network.
     */
    private void load() {
        stopAdRotation();

        if (mActivity != null && mContainer != null && mIsRunning) {
            destroyBanner();

            mCurrentPrioritiesList.clear();
            mCurrentPrioritiesList.addAll(mBannerFactory.getCurrentNetworksOrder());

            loadNextBanner(false);
            scheduleReset();
        }
    }

    /**
     * Destroys the current banner, creates one for the network at mCurrentType, sized from the
     * container's current width and height, and posts its load.
     */
    private synchronized void loadNextBanner(final boolean waitForTimeout) {
        if (mActivity == null || mCurrentPrioritiesList.isEmpty() || mContainer == null || !mIsRunning) {
            stopAdRotation();

        } else {
            if (mBanner != null) {
                mBanner.destroy();
                mBanner = null;
            }

            try {
                mBanner = mBannerFactory.createBanner(mCurrentPrioritiesList.get(mCurrentType),
                        mActivity, mAdKeywordsProvider, mContainer.getWidth(), mContainer.getHeight(), this);

                // Drops any load still pending, so only one delayed load is queued at a time.
                mHandler.removeCallbacksAndMessages(null);

                // Example with networks [A, B, C]: A fails and the index goes to 1, so B loads
                // with delay 0; C's failure wraps the index to 0, so A is retried after 20000 ms
                // and the container is hidden meanwhile.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // The runnable reads mBanner when it runs; an exception from load is
                            // routed to onLoadError so the rotation still advances.
                            mBanner.load(mAdsConsentModule.arePersonalizedAdsDisabled(), BannerWrapper.this);

                        } catch (Exception e) {
                            Log.e(TAG, "Banner load exception", e);
                            onLoadError();
                        }
                    }
                }, (mCurrentType == 0 && waitForTimeout) ? DEFAULT_REFRESH_TIME_SECONDS * 1000L : 0);

                if (mCurrentType == 0 && waitForTimeout) {
                    // We are only going to refresh the banner, don't show place holder
                    mContainer.setVisibility(View.GONE);
                }

            } catch (IllegalArgumentException e) {
                // A rejected network type is treated as a load error, reported when its load would
                // have run, and the rotation moves on.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onLoadError();
                    }
                }, (mCurrentType == 0 && waitForTimeout) ? DEFAULT_REFRESH_TIME_SECONDS * 1000L : 0);
            }
        }
    }

    /**
     * The runnable reruns load() after the restart interval from the dynamic parameters and then
     * reposts itself; clearing the handler first leaves only this reset pending when it is
     * scheduled.
     */
    private void scheduleReset() {
        mResetHandler.removeCallbacksAndMessages(null);
        mResetHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // reset the ads flow!
                Log.e(TAG, "BannerWrapper reset!");
                load();

                mResetHandler.postDelayed(this, mDynamicParameters.getRestartTimeMillis());
            }

        }, mDynamicParameters.getRestartTimeMillis());
    }

    /**
     * Called on a load success: it moves the loaded view into the container, or treats a missing
     * view as a failure.
     */
    @SuppressWarnings("CodeBlock2Expr")
    private synchronized void showBanner() {
        if (mActivity == null || mCurrentPrioritiesList.isEmpty() || mContainer == null || !mIsRunning) {
            stopAdRotation();

        } else {
            final View banner = mBanner != null ? mBanner.getBanner() : null;
            final String network = mBanner != null ? mBanner.getType() : null;

            if (banner != null) {
                Log.e(TAG, "showing " + network + " banner");

                // Detaches the view from any old parent first, because Android throws if a view
                // that already has a parent is added to another.
                if (banner.getParent() instanceof ViewGroup) {
                    ((ViewGroup) banner.getParent()).removeView(banner);
                }

                // The view changes are posted to the main looper; the null check covers a
                // container that onDestroy cleared before the post ran.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mContainer != null) {
                            mContainer.removeAllViews();
                            mContainer.addView(banner, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                            mContainer.setVisibility(View.VISIBLE);

                            // A banner on screen makes the next failure cycle start counting from
                            // the first network again.
                            mCurrentType = 0;
                        }
                    }
                });

            } else {
                // A success callback with no view is handled like a failed load, so the next
                // network is tried.
                onLoadError();
            }
        }
    }

    /**
     * Cancels pending loads and the reset but leaves the current banner in place; callers that
     * need it gone call destroyBanner() themselves.
     */
    private void stopAdRotation() {
        mHandler.removeCallbacksAndMessages(null);
        mResetHandler.removeCallbacksAndMessages(null);

        mCurrentType = 0;
    }

    public synchronized void onCreate() {
        mIsRunning = false;
    }

    /**
     * Clearing mContainer makes every later load or show step stop at its null check.
     */
    public synchronized void onDestroy() {
        mIsRunning = false;

        stopAdRotation();
        destroyBanner();

        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
            mContainer = null;
        }
    }

    @Override
    public void onLoadError() {
        // The bounds check covers an index outside the list, such as an empty list after a stop,
        // which is logged as INVALID.
        String errorMsg = String.format(Locale.US, "Error when showing %s banner.",
                mCurrentType < mCurrentPrioritiesList.size() ? mCurrentPrioritiesList.get(mCurrentType) : "INVALID");

        Log.e(TAG, errorMsg);

        // Cyclic advance: with 3 networks, 0→1→2→0. With an empty list, size - 1 is -1, so the
        // index stays 0.
        mCurrentType = (mCurrentType < mCurrentPrioritiesList.size() - 1) ? (mCurrentType + 1) : 0;

        loadNextBanner(true);
    }

    @Override
    public void onLoadSuccess() {
        showBanner();
    }

    /**
     * Each call replaces the activity and container and restarts the rotation from the first
     * network.
     */
    public synchronized void onStart(Activity activity, ViewGroup container) {
        mActivity = activity;
        mContainer = container;
        mIsRunning = true;

        load();
    }

    /**
     * Unlike onDestroy, this keeps the container reference, so a later onStart can reuse it.
     */
    public synchronized void onStop() {
        mIsRunning = false;

        stopAdRotation();
        destroyBanner();
    }
}
