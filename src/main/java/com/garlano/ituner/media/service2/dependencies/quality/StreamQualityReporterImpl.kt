/*
 * Turns the player's lifecycle calls into saved stream reports and radio play analytics, keeping
 * the current playable, the screen it was opened from and the stream wrapper being tried.
 * reportPlayableBegin opens a playable and clears any earlier wrapper. reportWrapperBegin then
 * marks each wrapper tried, and the wrapper calls act only on that latest one. The two end calls
 * report once and clear both, so an end with nothing open records nothing.
 */
package com.garlano.ituner.media.service2.dependencies.quality

import android.content.Context
import com.garlano.ituner.MyApplication
import com.garlano.ituner.analytics2.AnalyticsManager2
import com.garlano.mytuner.dataprovider.db.objects.Playable
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.garlano.mytuner.dataprovider.db.objects.StreamWrapper

/**
 * Saves playback events through [StreamWrapper.reportError]/[StreamWrapper.reportSuccess] (radios)
 * and [PodcastEpisode.reportError]/[PodcastEpisode.reportSuccess], with the screen the playable was
 * opened from as the source, and sends the radio play success/error analytics. A playable's report
 * ends with its success or failure; later calls until the next begin record nothing.
 */
class StreamQualityReporterImpl(
    private val context: Context,
    private val analytics: AnalyticsManager2
) : StreamQualityReporter {

    private var playable: Playable? = null
    private var openSource: String? = null
    /**
     * Set by reportWrapperBegin and reset by every playable begin and end, so wrapper reports
     * never cross from one playable to the next.
     */
    private var wrapper: StreamWrapper? = null

    /**
     * Read again from the application object on each use; it fails with a cast error if the
     * application is not MyApplication.
     */
    private val daoSession get() = (context.applicationContext as MyApplication).daoSession

    override fun reportPlayableBegin(playable: Playable, openSource: String?) {
        this.playable = playable
        this.openSource = openSource
        // A wrapper left from the previous playable must not get this playable's reports.
        wrapper = null
        playable.setStartDateToNow()
    }

    override fun reportWrapperBegin(wrapper: StreamWrapper) {
        this.wrapper = wrapper
        wrapper.setStartDateToNow()
    }

    override fun reportWrapperError() {
        wrapper?.reportError(daoSession, "stream", "no playable address", openSource)
    }

    override fun reportWrapperPrepared() {
        wrapper?.run {
            setPlayDateToNow()
            setDidPlay(true)
        }
        playable?.setPlayDateToNow()
        // Sent on each call while the current playable is a radio.
        if (playable is Radio) analytics.radioPlaySuccess()
    }

    override fun reportWrapperHasMetadata() {
        wrapper?.setHasMetadata(true)
    }

    override fun reportPlayableEndWithSuccess() {
        // An episode reports the milliseconds since its play date, or about zero if it never got
        // one. A radio reports only through a wrapper whose didPlay was set by
        // reportWrapperPrepared.
        when (val played = playable) {
            is PodcastEpisode -> played.reportSuccess(daoSession, System.currentTimeMillis() - (played.playDate?.time ?: System.currentTimeMillis()))
            is Radio -> wrapper?.takeIf { it.didPlay() }?.reportSuccess(daoSession, openSource)
        }
        playable = null
        wrapper = null
    }

    override fun reportPlayableParseError() {
        // With no playable open there is nothing to report, and the state is left as it is.
        val failed = playable ?: return
        if (failed is PodcastEpisode) failed.reportError(daoSession)
        if (failed is Radio) analytics.radioPlayError("no playable stream")
        playable = null
        wrapper = null
    }

    override fun reportPlayerError(playerTag: String, errorType: Int, errorCode: Int) {
        wrapper?.reportError(daoSession, playerTag, "type $errorType, code $errorCode", openSource)
        // Unlike the end calls, this keeps the playable and wrapper, so a later wrapper of the
        // same playable can still be reported.
        if (playable is Radio) analytics.radioPlayError("$playerTag type $errorType")
    }
}
