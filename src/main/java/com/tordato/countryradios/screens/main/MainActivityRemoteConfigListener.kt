/*
 * Completion callback for a remote config fetch that only writes a debug log, without reading the
 * task's result.
 */
package com.tordato.countryradios.screens.main

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import timber.log.Timber

internal object MainActivityRemoteConfigListener : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        Timber.d("Remote config values fetched")
    }
}
