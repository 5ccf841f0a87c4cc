/*
 * Stores the current playable's runtime class name, title and object id as Crashlytics custom
 * keys, so later crash reports carry them.
 */
package com.garlano.ituner.media.service2.dependencies.crashreporter

import com.garlano.mytuner.dataprovider.db.objects.Playable
import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashReporterImpl : CrashReporter {
    private const val PLAYABLE_TYPE = "PLAYABLE_TYPE"
    private const val PLAYABLE_NAME = "PLAYABLE_NAME"
    private const val PLAYABLE_ID = "PLAYABLE_ID"
    override fun setPlayable(playable: Playable?) {
        // With a null playable, type and name become empty and the id becomes 0, overwriting any
        // earlier playable's keys.
        val name = (playable?.getTitle(null))?.toString() ?: ""
        val type = playable?.let { playable::class.java.simpleName } ?: ""
        val id = playable?.let { playable.objectId } ?: 0L
        FirebaseCrashlytics.getInstance().apply {
            setCustomKey(PLAYABLE_TYPE, type)
            setCustomKey(PLAYABLE_NAME, name)
            setCustomKey(PLAYABLE_ID, id.toString())
        }
    }
}
