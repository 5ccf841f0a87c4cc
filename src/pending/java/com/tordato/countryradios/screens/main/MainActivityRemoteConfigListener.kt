package com.tordato.countryradios.screens.main

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import timber.log.Timber

/**
 * The result is only logged; a failed fetch is treated the same as a successful one.
 */
internal object MainActivityRemoteConfigListener : OnCompleteListener<Any> {
    override fun onComplete(task: Task<Any>) {
        Timber.d("Remote config values fetched")
    }
}
