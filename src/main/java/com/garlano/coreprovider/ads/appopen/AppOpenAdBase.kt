/*
 * Base for one network's app-open ad: subclasses load it, report through AppOpenAdLoadListener,
 * then show it on an activity.
 */
package com.garlano.coreprovider.ads.appopen

import android.app.Activity
import android.app.Application

abstract class AppOpenAdBase(
    val networkName: String,
    val adUnitId: String
) {

    abstract fun load(application: Application, disablePersonalizedAds: Boolean, listener: AppOpenAdLoadListener)

    abstract fun show(activity: Activity, listener: AppOpenAdShowListener): Boolean

    abstract fun isAdAvailable(): Boolean
}
