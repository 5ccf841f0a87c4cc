package com.garlano.ituner.media.service2.dependencies.crashreporter

import com.garlano.mytuner.dataprovider.db.objects.Playable

/**
 * Lets crash reports record which playable was active when a crash happened.
 */
interface CrashReporter {
    /**
     * Associates an analytics object with the current crash
     *
     * @param playable
     */
    fun setPlayable(playable: Playable?)
}
