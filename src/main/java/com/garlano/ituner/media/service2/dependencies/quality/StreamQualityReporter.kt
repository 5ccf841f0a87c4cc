package com.garlano.ituner.media.service2.dependencies.quality

import com.garlano.mytuner.dataprovider.db.objects.Playable
import com.garlano.mytuner.dataprovider.db.objects.StreamWrapper

/** Records how each playable and each of its streams did: started, played, failed, had metadata. */
interface StreamQualityReporter {
    /**
     * One playable can have several streams, and each is reported through the wrapper calls.
     */
    fun reportPlayableBegin(playable: Playable, openSource: String?)
    fun reportWrapperBegin(wrapper: StreamWrapper)
    fun reportWrapperError()
    fun reportWrapperPrepared()
    fun reportWrapperHasMetadata()
    fun reportPlayableEndWithSuccess()
    fun reportPlayableParseError()
    fun reportPlayerError(playerTag: String, errorType: Int, errorCode: Int)
}
