/*
 * Loads and shows app-open ads from a priority list of provider class names taken from
 * AppOpenAdsFactory. loadAd refreshes the list and starts at index 0. load creates that provider
 * and hands it a listener, and onLoadError advances the index and retries when creation or loading
 * throws. The State field gates repeated loads and shows, and showAdIfAvailable presents only an
 * ad that is enabled, in ReadyAd and under four hours old.
 */
package com.garlano.coreprovider.ads.appopen

import android.app.Activity
import android.app.Application
import com.garlano.coreprovider.ads.appopen.factory.AppOpenAdsFactory
import com.garlano.coreprovider.consent.AdsConsentModule
import java.util.Date
import timber.log.Timber

/**
 * This class is in charge of loading and showing AppOpen Ads.
 */
class AppOpenAdsWrapper(
    private val factory: AppOpenAdsFactory,
    private val consentModule: AdsConsentModule,
    private val application: Application
) {

    private val priorities = mutableListOf<String>()

    /**
     * Index into priorities; -1 for an empty list, which makes getOrNull in load return null.
     */
    private var currentProvider = -1
    private var appOpen: AppOpenAdBase? = null
    /**
     * Epoch milliseconds of the last successful load; at 0 no ad counts as valid.
     */
    private var loadTime: Long = 0
    private var state: State =
        State.Idle
    /**
     * When false, load clears the ad and returns without calling its callback, and show requests
     * are ignored.
     */
    var isEnabled: Boolean = false

    /**
     * Success stores the ad and timestamp and marks ReadyAd. A reported error goes to Idle without
     * trying the next provider, so it ends the cycle.
     */
    private fun buildLoadListener(onLoadFinished: ((Boolean) -> Unit)): AppOpenAdLoadListener {
        return object : AppOpenAdLoadListener {
            override fun onLoadSuccess(appOpenAdBase: AppOpenAdBase) {
                appOpen = appOpenAdBase
                loadTime = Date().time
                state =
                    State.ReadyAd
                onLoadFinished(true)
            }

            override fun onLoadError() {
                state =
                    State.Idle
                onLoadFinished(false)
            }
        }
    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     *
     * @param numHours amount of hours to evaluate on
     */
    private fun isRequestStillValid(numHours: Long): Boolean {
        // With numHours = 4 the limit is 14,400,000 ms, so an ad loaded 3 hours ago (10,800,000
        // ms) is valid and one loaded 5 hours ago is not.
        val dateDifference: Long = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    /**
     * Creates and requests an AppOpen ad from the current provider in the priorities list.
     * If creating or requesting from the current provider throws, the next provider is tried.
     */
    private fun load(onReady: ((Boolean) -> Unit)) {
        // Clearing first keeps isAdAvailable false while a new load is in flight or after it
        // fails.
        appOpen = null
        if (!isEnabled) {
            state =
                State.Idle
            return
        }
        state =
            State.LoadingAd

        // getOrNull covers both the -1 start index and an index past the end.
        val providerClassName = priorities.getOrNull(currentProvider)
        if (providerClassName == null) {
            state =
                State.Idle
            onReady(false)
            return
        }
        // Only exceptions thrown synchronously by create or provider.load reach the catch and move
        // on to the next provider.
        try {
            factory.create(providerClassName).let { provider ->
                provider.load(
                    application,
                    consentModule.arePersonalizedAdsDisabled(),
                    buildLoadListener(onReady)
                )
            }
        } catch (t: Throwable) {
            Timber.d("Error loading network $providerClassName => $t")
            onLoadError(onReady)
        }
    }

    /**
     * This function trys to load the next provider in the AppOpen priorities list. If the list is exhausted,
     * loading finishes unsuccessfully.
     */
    private fun onLoadError(onLoadFinished: ((Boolean) -> Unit)) {
        Timber.e("Error loading app open ad")
        // Each throwing provider recurses once more. With three names that all throw, indices 0, 1
        // and 2 are tried, and index 3 reaches the else branch.
        currentProvider++
        if (currentProvider < priorities.size) {
            load(onLoadFinished)
        } else {
            Timber.w("Reached end of app open ads queue")
            state =
                State.Idle
            onLoadFinished(false)
        }
    }

    fun isAdAvailable(): Boolean {
        return appOpen?.isAdAvailable() == true && isRequestStillValid(4)
    }

    fun loadAd(onLoadFinished: ((Boolean) -> Unit)) {
        // Returns without calling onLoadFinished while a fresh ad is held or a load is running.
        if (isAdAvailable()) {
            return
        }
        if (state == State.LoadingAd) {
            return
        }

        // Take the current network order from the factory before each load cycle
        priorities.clear()
        priorities.addAll(factory.currentNetworksOrder)
        currentProvider = if (priorities.isEmpty()) -1 else 0

        load(onLoadFinished)
    }

    fun showAdIfAvailable(activity: Activity, showListener: ((Boolean) -> Unit)) {
        if (!isEnabled) {
            Timber.d("Component disabled, ignoring show() request")
            return
        }
        // Any state other than ReadyAd, including ShowingAd, drops the request.
        if (state != State.ReadyAd) {
            Timber.d("Ad is not ready, ignoring show() request")
            return
        }
        if (!isAdAvailable()) {
            Timber.d("Ad not available")
            return
        }

        Timber.d("About to show AppOpen ad for activity=$activity")
        // The Boolean from show is ignored, and the outcome arrives through the show listener.
        appOpen?.show(activity, buildShowListener(showListener))
    }

    private fun buildShowListener(onShow: (Boolean) -> Unit): AppOpenAdShowListener {
        return object : AppOpenAdShowListener {

            /**
             * The ad and the ReadyAd state are kept, so a later call can try again.
             */
            override fun onShowFailed(error: String) {
                Timber.e(error)
                onShow(false)
            }

            override fun onShowSuccess() {
                state =
                    State.ShowingAd
                onShow(true)
            }

            /**
             * The ad is dropped and the state returns to Idle, so the next loadAd fetches a new
             * one.
             */
            override fun onDismiss() {
                appOpen = null
                state =
                    State.Idle
                onShow(false)
            }
        }
    }

    /**
     * With the state no longer ReadyAd, showAdIfAvailable refuses later requests.
     */
    fun onDestroy() {
        appOpen = null
        state =
            State.Destroyed
    }

    /**
     * Only ReadyAd permits showing, and only LoadingAd by itself makes loadAd return early.
     */
    enum class State {
        Idle,
        LoadingAd,
        ReadyAd,
        ShowingAd,
        Destroyed
    }
}
