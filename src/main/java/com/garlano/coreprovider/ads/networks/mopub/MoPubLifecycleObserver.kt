package com.garlano.coreprovider.ads.networks.mopub

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import timber.log.Timber

/** Follows the app's foreground and background for MoPub, which is not part of this build. */
class MoPubLifecycleObserver(context: Context) : DefaultLifecycleObserver {

    /**
     * Start and stop of the observed owner stand for foreground and background; both only log.
     */
    override fun onStart(owner: LifecycleOwner) {
        Timber.d("MoPub: app in foreground")
    }

    override fun onStop(owner: LifecycleOwner) {
        Timber.d("MoPub: app in background")
    }
}
