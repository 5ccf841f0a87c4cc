/*
 * Drives playback for the media service. It resolves a media id to a playable, rebuilds the queue,
 * and walks the StreamSelector until a stream loads. It then prepares that stream on the native
 * player and pushes full state snapshots to the view. Work runs in coroutines tied to one Job: by
 * default on the IO dispatcher, with player and view calls moved to the main dispatcher.
 * Coroutines and player callbacks share currentPlayable, lastLoadedStream, lastReceivedMetadata
 * and the focus flags, and lastLoadedStream decides whether play() resumes or selects a new
 * stream. Player, remote and focus callbacks come in through the inner listener classes. onDestroy
 * must be the last call, since it cancels the job and releases the player.
 */
package com.garlano.ituner.media.service2

import android.util.Log
import com.garlano.ituner.MyApplication
import com.garlano.ituner.analytics2.AnalyticsManager2
import com.garlano.ituner.application.AppSettingsManager
import com.garlano.ituner.media.player.LocalRemotePlayer
import com.garlano.ituner.media.player.listeners.PlayerStateListener
import com.garlano.ituner.media.player.listeners.RemoteConnectionListener
import com.garlano.ituner.media.service2.dependencies.android.DeviceLocks
import com.garlano.ituner.media.service2.dependencies.audiofocus.AudioFocusManager
import com.garlano.ituner.media.service2.dependencies.crashreporter.CrashReporter
import com.garlano.ituner.media.service2.dependencies.database.SongEventsDatabase
import com.garlano.ituner.media.service2.dependencies.equalizer.EqualizerPreferencesListener
import com.garlano.ituner.media.service2.dependencies.metadata.MetadataResponse
import com.garlano.ituner.media.service2.dependencies.metadata.RxMasterMetadataObservable
import com.garlano.ituner.media.service2.dependencies.metadata.toMusicMetadata
import com.garlano.ituner.media.service2.dependencies.quality.StreamQualityReporter
import com.garlano.ituner.media.service2.dependencies.radiobroadcasters.StreamModifier
import com.garlano.ituner.media.service2.dependencies.reachability.ReachabilityVerifier
import com.garlano.ituner.media.service2.dependencies.streams.StreamSelector
import com.garlano.ituner.media.service2.dependencies.timestatistics.UpdatePlayTimeUseCase
import com.garlano.ituner.media.service2.dependencies.unavailable.UnavailableSound
import com.garlano.ituner.media.service2.queue.PlaybackQueueManager
import com.garlano.ituner.media.service2.queue.PlaylistOrigin
import com.garlano.ituner.media.service2.session.MusicMetadata
import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId
import com.garlano.ituner.media.service2.state.ErrorState
import com.garlano.ituner.media.service2.state.PlayerState
import com.garlano.ituner.preference.Preferences
import com.garlano.ituner.repositories.AppContentRepository
import com.garlano.ituner.repositories.PlayableContentRepository
import com.garlano.ituner.usagetracker.AppUsageTrackerModule
import com.garlano.ituner.usecases.usercontent.RecentFavoritesUseCase
import com.garlano.mytuner.dataprovider.db.objects.Playable
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.garlano.mytuner.dataprovider.db.objects.StreamWrapper
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal val TAG = MediaService2Presenter::class.java.simpleName

/**
 * View updates and native player calls share this dispatcher, so both run on the main thread.
 */
internal val VIEW_DISPATCHER = Dispatchers.Main

internal val BACKGROUND_DISPATCHER = Dispatchers.IO

internal val NATIVE_PLAYER_DISPATCHER = VIEW_DISPATCHER

class MediaService2Presenter(
    internal var view: MediaService2View,
    internal val queueManager: PlaybackQueueManager,
    private val playableContentRepository: PlayableContentRepository,
    internal val appContentRepository: AppContentRepository,
    internal val nativePlayer: LocalRemotePlayer,
    private val streamSelector: StreamSelector,
    private val reachabilityVerifier: ReachabilityVerifier,
    private val deviceLocks: DeviceLocks,
    private val crashReporter: CrashReporter,
    private val equalizerPreferencesListener: EqualizerPreferencesListener,
    private val audioFocusManager: AudioFocusManager,
    internal val recentFavorites: RecentFavoritesUseCase,
    private val songEventsDatabase: SongEventsDatabase,
    private val unavailableSound: UnavailableSound,
    internal val appUsageTrackerModule: AppUsageTrackerModule,
    private val updatePlayTimeUseCase: UpdatePlayTimeUseCase,
    internal val streamQualityReporter: StreamQualityReporter,
    private val streamModifier: StreamModifier,
    private val analyticsManager: AnalyticsManager2
) : CoroutineScope {

    companion object {
        private const val UNDEFINED_POSITION = 0L
    }

    /**
     * Each access builds a new context from the same job. A plain launch therefore runs on IO, and
     * cancelling the job in onDestroy cancels every coroutine started here.
     */
    override val coroutineContext: CoroutineContext
        get() = job + BACKGROUND_DISPATCHER + CoroutineName("PresenterBackground")
    /**
     * The getter reads this field only when a coroutine is launched, after construction, so it
     * does not matter that the field is declared after the getter.
     */
    private val job = Job()

    /**
     * Set through setCurrentPlayable, which also passes it to the crash reporter; helper classes
     * in this package read it directly.
     */
    internal var currentPlayable: Playable? = null
    /**
     * When non-null, play() resumes the player instead of selecting a stream again. It is cleared
     * on stop, on an unrecoverable error and when the playable changes.
     */
    private var lastLoadedStream: StreamSelector.LoadResult? = null
    /**
     * Read by runPostStreamTasks to record the final song event with actionTaken true;
     * unsubscribeMetadataEvents clears it.
     */
    internal var lastReceivedMetadata: MetadataResponse? = null
    /**
     * Handed to the quality reporter when the selector starts for the current playable.
     */
    private var statisticsCurrentOpenSource: String? = null

    /**
     * Focus is requested only while this is false, and onPlaybackFinished resets it so the next
     * play asks again.
     */
    internal var hasFocus = false
    internal var wasPlayingWhenFocusLost = false

    /**
     * One listener instance is passed to every focus request.
     */
    private val onFocusChanged = OnFocusChanged()
    /**
     * Holds the metadata subscriptions; clear() disposes them but keeps the container usable for
     * later subscriptions.
     */
    private val compositeDisposable = CompositeDisposable()

    private var playerListener: PresenterPlayerListener? = null

    /**
     * The state listener is registered first, and equalizer preset changes are forwarded straight
     * to the player.
     */
    init {
        configurePlayerObservables()
        nativePlayer.setRemoteConnectionListener(PresenterRemoteListener())
        equalizerPreferencesListener.subscribe { nativePlayer.changeEqualizerPreset(it) }
    }

    private fun configurePlayerObservables() {
        playerListener = PresenterPlayerListener()
        registerPlayerListener()
    }

    /**
     * isPlaying is read before the reset, because the reset stops the player. The report then runs
     * on the background dispatcher with the captured value.
     */
    private suspend fun currentPlayableWillChange() {
        unavailableSound.stopWarning()

        val wasPlaying = withContext(NATIVE_PLAYER_DISPATCHER) {
            val wasPlaying = nativePlayer.isPlaying
            resetPlayerBeforePrepare()
            wasPlaying
        }

        withContext(BACKGROUND_DISPATCHER) {
            currentPlayableWillChangeReport(this@MediaService2Presenter, wasPlaying)
        }
    }

    /**
     * A null playable counts as not favourite.
     */
    internal fun isFavorite(playable: Playable?): Boolean = playable?.let { recentFavorites.isFavorite(it) } ?: false

    /**
     * Metadata is observed only after a successful start; this also counts the play for the rater
     * and starts play-time tracking.
     */
    internal fun onPlaySuccess() {
        subscribeMetadataEvents()

        appUsageTrackerModule.incrementRaterSuccessfulPlayCount()
        updatePlayTimeUseCase.startTracking()
    }

    /**
     * Undoes what runPreStreamTasks took: locks and audio focus. It also syncs play time, and
     * hasFocus goes back to false so the next play requests focus again.
     */
    internal fun onPlaybackFinished() {
        deviceLocks.release()

        updatePlayTimeUseCase.stopAndSync()
        wasPlayingWhenFocusLost = false
        audioFocusManager.abandonFocus()
        hasFocus = false
    }

    /**
     * Requires currentPlayable to be non-null, otherwise the !! throws. Title, subtitle and image
     * of the playable go with the stream into the prepare request.
     */
    internal fun playStream(streamToPlay: String) {
        val context = MyApplication.getInstance().applicationContext
        with(currentPlayable!!) {
            val title = getTitle(context).toString()
            val subTitle = getSubTitle(context).toString()
            val imageURL = getImageURL(true)

            val itemInfo = LocalRemotePlayer.ItemInfo(streamToPlay, isSeekable, title, subTitle, imageURL)
            nativePlayer.prepareDataSource(itemInfo)
        }
    }

    internal fun playSuggestedRadio(failedRadio: Radio) {
        launch { PlaySuggestedRadioJob(failedRadio, this@MediaService2Presenter).run() }
    }

    /**
     * The favourite flag is computed before the view launch. The error snapshot and the warning
     * sound run as separate coroutines, on main and on IO.
     */
    private fun playUnavailableWarning(failedRadio: Radio) {
        val isFavorite = isFavorite(currentPlayable)
        launch(VIEW_DISPATCHER) { view.updateView(PlayerState.ERROR, UNDEFINED_POSITION, queueManager.hasPrevious, queueManager.hasNext, currentPlayable, isFavorite, UNDEFINED_POSITION, null, ErrorState.PLAYABLE_UNAVAIALBLE) }
        launch { unavailableSound.playWarning(PlayUnavailableWarningAction(this@MediaService2Presenter, failedRadio)) }
    }

    /**
     * Runs on an IO scheduler thread. Only non-empty metadata is reported as present for the
     * current wrapper, while every response is recorded as a song event with actionTaken false.
     */
    private fun processNewMetadata(metadata: MetadataResponse) {
        lastReceivedMetadata = metadata
        if (!metadata.isEmpty) streamQualityReporter.reportWrapperHasMetadata()

        sendAppSongEvent(metadata, false)
        sendMetadataToView(metadata.toMusicMetadata())
    }

    private fun registerPlayerListener() {
        nativePlayer.setStateListener(playerListener)
    }

    /**
     * The listener is detached around reset, so callbacks fired by the reset do not reach the
     * presenter.
     */
    private fun resetPlayerBeforePrepare() {
        unregisterPlayerListener()
        nativePlayer.reset()
        registerPlayerListener()
    }

    private fun resumePlayer(isLiveFeed: Boolean) {
        val isFavorite = isFavorite(currentPlayable)
        launch(NATIVE_PLAYER_DISPATCHER) { ResumePlayerJob(isLiveFeed, this@MediaService2Presenter, isFavorite).run(this) }
    }

    /**
     * Only a successful end reports quality success and the final song event; locks, focus and
     * play-time tracking are released in both cases.
     */
    private fun runPostStreamTasks(noErrors: Boolean) {
        if (noErrors) {
            streamQualityReporter.reportPlayableEndWithSuccess()
            sendAppSongEvent(lastReceivedMetadata, true)
        }
        onPlaybackFinished()
    }

    /**
     * The reachability check feeds latestIsReachable, which tryNextStream later uses to pick the
     * error. A denied focus request leaves hasFocus false, so the next call retries.
     */
    private fun runPreStreamTasks() {
        testNetworkReachability()
        deviceLocks.acquire()
        wasPlayingWhenFocusLost = false

        if (!hasFocus) {
            hasFocus = audioFocusManager.requestFocus(onFocusChanged)
        }
    }

    /**
     * Events are recorded only for Radio playables; null metadata is ignored.
     */
    internal fun sendAppSongEvent(metadata: MetadataResponse?, actionTaken: Boolean) {
        if (metadata == null) return
        val radio = currentPlayable as? Radio
        if (radio != null)
            songEventsDatabase.reportEvent(MyApplication.getInstance().daoSession, radio.objectId, metadata.itunesSongId, metadata.rawMetadata, actionTaken, metadata.requestDate)
    }

    /**
     * Position and duration are read on the player thread, then the view update is queued as a
     * second coroutine on the same main dispatcher.
     */
    private fun sendMetadataToView(metadata: MusicMetadata) {
        val isFavorite = isFavorite(currentPlayable)
        launch(NATIVE_PLAYER_DISPATCHER) {
            val position = nativePlayer.currentPosition
            val duration = nativePlayer.duration

            launch(VIEW_DISPATCHER) { SendMetadataToViewUpdate(this@MediaService2Presenter, position, isFavorite, duration, metadata).run() }
        }
    }

    private fun setCurrentPlayable(value: Playable?) {
        currentPlayable = value
        crashReporter.setPlayable(value)
    }

    private fun showGeolocationError() {
        val isFavorite = isFavorite(currentPlayable)
        launch(VIEW_DISPATCHER) { view.updateView(PlayerState.ERROR, UNDEFINED_POSITION, queueManager.hasPrevious, queueManager.hasNext, currentPlayable, isFavorite, UNDEFINED_POSITION, null, ErrorState.GEOLOCATION_INVALID) }
    }

    /**
     * Returns early unless the local player is in use, and requires currentPlayable to be
     * non-null. The subscription goes into compositeDisposable, so unsubscribeMetadataEvents and
     * onDestroy dispose it.
     */
    private fun subscribeMetadataEvents() {
        if (!nativePlayer.isUsingLocalPlayer) return

        val metadataObservable = RxMasterMetadataObservable.observeMetadata(nativePlayer, currentPlayable!!.objectId, Preferences.getDefaultCountryCode())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())

        val subscription = metadataObservable.subscribe { processNewMetadata(it) }

        compositeDisposable.add(subscription)
    }

    private fun testNetworkReachability() {
        reachabilityVerifier.verify(null)
    }

    /**
     * Clears lastLoadedStream before asking the selector, so a result type other than 0 or 1
     * leaves it null and does nothing more.
     */
    internal suspend fun tryNextStream() {
        lastLoadedStream = null

        val result = streamSelector.loadNextStream(object : StreamSelector.OnSelectorEvent {
            override fun onBeginReadingWrapper(wrapper: StreamWrapper) = streamQualityReporter.reportWrapperBegin(wrapper)
            override fun onBeginSelector() = streamQualityReporter.reportPlayableBegin(currentPlayable!!, statisticsCurrentOpenSource)
            override fun onEndReadingWrapper(wrapper: StreamWrapper) = streamQualityReporter.reportWrapperError()
        })

        when (result.resultType) {
            // A stream was selected
            0 -> {
                lastLoadedStream = result
                // The selected stream passes through streamModifier on the background dispatcher
                // before the player is prepared on the main dispatcher.
                val streamToPlay = withContext(BACKGROUND_DISPATCHER) { streamModifier.modifyStream(result.selectedStream) }

                withContext(NATIVE_PLAYER_DISPATCHER) { TryNextStreamAction(this@MediaService2Presenter, streamToPlay)() }
            }
            // No stream could be loaded
            1 -> {
                lastLoadedStream = null

                // Called with false, so quality success is not reported, but locks and focus are
                // still released before the error is shown.
                runPostStreamTasks(false)
                streamQualityReporter.reportPlayableParseError()
                appUsageTrackerModule.raterReceivedStreamError()

                val isFavorite = isFavorite(currentPlayable)
                // A stream load error is shown only when the last reachability check passed;
                // otherwise the network is reported as unreachable.
                val error = if (reachabilityVerifier.latestIsReachable) ErrorState.PLAYABLE_LOAD_ERROR else ErrorState.NETWORK_UNREACHABLE
                withContext(VIEW_DISPATCHER) { view.updateView(PlayerState.ERROR, UNDEFINED_POSITION, queueManager.hasPrevious, queueManager.hasNext, currentPlayable, isFavorite, UNDEFINED_POSITION, null, error) }
            }
        }
    }

    private fun unregisterPlayerListener() {
        nativePlayer.setStateListener(null)
    }

    internal fun unsubscribeMetadataEvents() {
        compositeDisposable.clear()
        lastReceivedMetadata = null
    }

    /**
     * A null origin leaves the queue as it is. For example, with favourites [A, B, C] and B
     * playing, the index is 1 and the queue holds three ids. PlaylistOrigin.None gives an empty
     * list and index -1.
     */
    private fun updatePlaylist(playable: Playable, playlistOrigin: PlaylistOrigin?) {
        if (playlistOrigin == null) return
        val playlistContent: List<UserSelectable> = when (playlistOrigin) {
            PlaylistOrigin.None -> emptyList()
            PlaylistOrigin.FavoriteStations ->
                appContentRepository.favorites.map { it.selectable }.filterIsInstance<Radio>()
            PlaylistOrigin.RecentStations ->
                appContentRepository.recents.map { it.selectable }.filterIsInstance<Radio>()
            PlaylistOrigin.TopStations -> appContentRepository.getTopStations(200)
            is PlaylistOrigin.RegionStations -> appContentRepository.getStationsFromRegion(playlistOrigin.regionId, 200)
            PlaylistOrigin.NearMeStations -> appContentRepository.nearMeStations
            is PlaylistOrigin.Podcast -> appContentRepository.getPodcastEpisodes(playlistOrigin.podcastId)
        }

        // Gives -1 when the playable is not in the fetched list; the queue is then emptied, as the
        // playable has no neighbours in it.
        val currentIndex = playlistContent.indexOfFirst { it.objectId == playable.objectId }
        // fromMediaId must give a non-null id for every item, otherwise the !! throws.
        val mappedQueue = playlistContent.map { MediaServiceMediaId.fromMediaId(it.mediaID)!! }

        queueManager.setQueue(if (currentIndex == -1) emptyList() else mappedQueue, currentIndex)
    }

    /**
     * The job is cancelled before the player is released, so queued coroutines do not touch a
     * released player. Listeners are detached before stop(), so its callbacks are not delivered.
     */
    fun onDestroy() {
        unavailableSound.release()
        equalizerPreferencesListener.unsubscribe()
        audioFocusManager.abandonFocus()
        compositeDisposable.clear()
        job.cancel()

        deviceLocks.release()
        nativePlayer.setRemoteConnectionListener(null)
        unregisterPlayerListener()
        nativePlayer.stop()
        nativePlayer.release()
    }

    /**
     * Ends playback as a success and stops metadata, but keeps lastLoadedStream, so a later play()
     * resumes instead of selecting the stream again.
     */
    fun pause() {
        launch {
            runPostStreamTasks(true)
            unsubscribeMetadataEvents()

            val playable = currentPlayable
            val isFavorite = isFavorite(playable)
            launch(NATIVE_PLAYER_DISPATCHER) { PauseJob(this@MediaService2Presenter, playable, isFavorite).run(this) }
        }
    }

    /**
     * Checks geolocation first, then takes locks and focus. The analytics event is sent only for
     * radios.
     */
    fun play() {
        launch {
            if (!AppSettingsManager.getInstance().isGeolocationPermited(currentPlayable)) {
                showGeolocationError()
                return@launch
            }

            // Do I really need to check this ?
            currentPlayable ?: return@launch

            runPreStreamTasks()

            val playable = currentPlayable
            val isFavorite = isFavorite(currentPlayable)
            val isLiveFeed = playable is Radio

            if (isLiveFeed)
                analyticsManager.stationPlayed((playable as Radio).id)

            // continue playing an existing stream
            if (lastLoadedStream != null) {
                resumePlayer(isLiveFeed)
                return@launch
            }

            launch(VIEW_DISPATCHER) { PlayConnectingUpdate(this@MediaService2Presenter, isFavorite).run() }

            // load and prepare next stream
            streamSelector.prepare(playable!!.urls)
            tryNextStream()
        }
    }

    /**
     * An unknown id does nothing. An existing playable is reset and reported before the switch.
     * The queue is rebuilt before currentPlayable changes, and lastLoadedStream is cleared so
     * play() selects a fresh stream.
     */
    fun prepareAndPlay(mediaId: MediaServiceMediaId, statisticsOpenSource: String?, playlistOrigin: PlaylistOrigin?) {
        launch {
            val playable = playableContentRepository.getPlayable(mediaId)
            playable ?: return@launch

            if (currentPlayable != null) currentPlayableWillChange()

            updatePlaylist(playable, playlistOrigin)
            setCurrentPlayable(playable)
            statisticsCurrentOpenSource = statisticsOpenSource
            lastLoadedStream = null

            if (!AppSettingsManager.getInstance().isGeolocationPermited(currentPlayable)) {
                showGeolocationError()
                return@launch
            }

            val radio = playable as? Radio

            // Unavailable station: play the warning instead
            if (radio?.isStatusUnavailable == true) {
                // The warning replaces play(), so no locks or focus are taken for an unavailable
                // station.
                playUnavailableWarning(radio)
                return@launch
            }

            play()
        }
    }

    fun prepareAndPlayFromSearch(query: String) {
        launch { PrepareAndPlayFromSearchJob(query, this@MediaService2Presenter).run() }
    }

    /**
     * The new position reaches the view through onSeekComplete.
     */
    fun seekTo(position: Long) {
        launch(NATIVE_PLAYER_DISPATCHER) { nativePlayer.seekTo(position) }
    }

    fun setCurrentIsFavorite(isFavorite: Boolean) {
        // Captures the playable at call time, so a later switch does not redirect the write.
        val currentPlayable = currentPlayable ?: return
        launch { recentFavorites.setIsFavorite(currentPlayable, isFavorite) }
    }

    fun skipToNext() {
        // A null result means there is no neighbour; the null origin keeps the current queue.
        queueManager.skipToNext()?.let {
            prepareAndPlay(it, null, null)
        }
    }

    fun skipToPrevious() {
        queueManager.skipToPrevious()?.let {
            prepareAndPlay(it, null, null)
        }
    }

    /**
     * Like pause, but lastLoadedStream is cleared so the next play() selects a stream again, and
     * the view shows STOPPED.
     */
    fun stop() {
        launch {
            runPostStreamTasks(true)
            unsubscribeMetadataEvents()

            lastLoadedStream = null
            launch(NATIVE_PLAYER_DISPATCHER) { StopJob(this@MediaService2Presenter).run() }

            val isFavorite = isFavorite(currentPlayable)
            launch(VIEW_DISPATCHER) { StopStateUpdate(this@MediaService2Presenter, isFavorite)() }
        }
    }

    /*
    Internal listeners
     */

    inner class PresenterRemoteListener : RemoteConnectionListener {

        override fun onConnectionChanged(isConnected: Boolean, continuePlaying: Boolean) {
            launch(BACKGROUND_DISPATCHER) { remoteConnectionChanged(this@MediaService2Presenter, isConnected, continuePlaying) }
        }
    }

    inner class PresenterPlayerListener : PlayerStateListener {

        /**
         * The favourite flag is read on the callback thread before switching to the player
         * dispatcher.
         */
        override fun onPlayPauseChanged(isPlaying: Boolean) {
            Log.d(TAG, "onPlayPauseChanged() => $isPlaying")
            val isFavorite = isFavorite(currentPlayable)
            launch(NATIVE_PLAYER_DISPATCHER) { playPauseChanged(this@MediaService2Presenter, isPlaying, isFavorite) }
        }

        override fun onBufferingUpdate(percent: Int) = Unit
        override fun onCompletion() {
            // Inside launch, this is the CoroutineScope, so the call goes to a function taking the
            // presenter, not back to this listener method.
            launch(BACKGROUND_DISPATCHER) { this.onCompletion(this@MediaService2Presenter) }
        }
        /**
         * Player state is read synchronously on the callback thread; the view only gets the
         * captured values.
         */
        override fun onSeekComplete() {
            val position = nativePlayer.currentPosition
            val duration = nativePlayer.duration
            val state = if (nativePlayer.isPlaying) PlayerState.PLAYING else PlayerState.PAUSED
            val isFavorite = isFavorite(currentPlayable)

            launch(VIEW_DISPATCHER) { seekCompleteViewUpdate(this@MediaService2Presenter, state, position, isFavorite, duration) }
        }

        override fun onPrepared() {
            Log.d(TAG, "onPrepared()")
            val position = nativePlayer.currentPosition
            val duration = nativePlayer.duration
            val isPlaying = nativePlayer.isPlaying
            launch(BACKGROUND_DISPATCHER) { preparedPlaybackRecord(this@MediaService2Presenter, isPlaying) }

            val isFavorite = isFavorite(currentPlayable)
            launch(VIEW_DISPATCHER) { preparedViewUpdate(this@MediaService2Presenter, isPlaying, position, isFavorite, duration) }
        }

        /**
         * With network available, the error is passed to a background handler. Without it,
         * playback ends as a failure and the stream is cleared so the next play() selects again.
         */
        override fun onError(playerTag: String, errorType: Int, errorCode: Int) {
            Log.d(TAG, ">>> onError(tag=$playerTag  type=$errorType  code=$errorCode)")

            if (MyApplication.getInstance().isNetworkAvailable) {
                launch { onError(this@MediaService2Presenter, playerTag, errorType, errorCode) }
            } else {
                // Error NOT recoverable
                val playable = currentPlayable
                val isFavorite = isFavorite(playable)

                runPostStreamTasks(false)
                unsubscribeMetadataEvents()

                lastLoadedStream = null

                launch(VIEW_DISPATCHER) { onErrorViewUpdate(this@MediaService2Presenter, playable, isFavorite) }
            }
        }
    }

    /**
     * Focus loss is handled on the player dispatcher and focus gain on IO;
     * this.onFocusLost/onFocusGained call scope functions, not these methods.
     */
    inner class OnFocusChanged : AudioFocusManager.OnFocusListener {
        override fun onFocusLost() {
            launch(NATIVE_PLAYER_DISPATCHER) { this.onFocusLost(this@MediaService2Presenter) }
        }
        override fun onFocusGained() {
            launch { this.onFocusGained(this@MediaService2Presenter) }
        }
    }
}
