/*
 * Runs playback as a media browser service: a MediaSessionCompat handles transport controls, and a
 * car-oriented browser tree handles browsing and search for allowed callers. onCreate wires
 * everything in a fixed order: the session and its builders first, then the notification helper
 * built from the session token, then the browser and validator, then the presenter, and last the
 * published token and session activation. Session callbacks forward commands to the presenter. The
 * presenter reports back through updateView, which rebuilds playback state and metadata, pushes
 * both into the session, and chooses the foreground notification. The shared builders, the
 * favourite custom action and the last browsed parent id are the state that ties these paths
 * together, and the sleep timer is torn down whenever playback ends.
 */
package com.garlano.ituner.media.service2

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver

import com.garlano.ituner.MyApplication
import com.garlano.ituner.media.player.LocalRemotePlayerImpl
import com.garlano.ituner.media.service2.dependencies.android.DeviceLocksImpl
import com.garlano.ituner.media.service2.dependencies.audiofocus.AudioFocusManagerImpl
import com.garlano.ituner.media.service2.dependencies.crashreporter.CrashReporterImpl
import com.garlano.ituner.media.service2.dependencies.database.SongEventsDatabaseImpl
import com.garlano.ituner.media.service2.dependencies.equalizer.EqualizerPreferencesListenerImpl
import com.garlano.ituner.media.service2.dependencies.quality.StreamQualityReporterImpl
import com.garlano.ituner.media.service2.dependencies.radiobroadcasters.CrpPeruModifier
import com.garlano.ituner.media.service2.dependencies.radiobroadcasters.NoopModifier
import com.garlano.ituner.media.service2.dependencies.radiobroadcasters.StreamModifier
import com.garlano.ituner.media.service2.dependencies.reachability.ReachabilityVerifierImpl
import com.garlano.ituner.media.service2.dependencies.streams.MyTunerStreamSelector
import com.garlano.ituner.media.service2.dependencies.streams.parser.MyTunerPlaylistParser
import com.garlano.ituner.media.service2.dependencies.timestatistics.UpdatePlayTimeUseCaseImpl
import com.garlano.ituner.media.service2.dependencies.unavailable.UnavailableSoundImpl
import com.garlano.ituner.media.service2.mediabrowser.CarMediaBrowser
import com.garlano.ituner.media.service2.notification.ForegroundNotificationHelper
import com.garlano.ituner.media.service2.notification.MediaServiceNotificationManager
import com.garlano.ituner.media.service2.queue.PlaybackQueueManager
import com.garlano.ituner.media.service2.session.MediaMetadataUtils
import com.garlano.ituner.media.service2.session.MusicMetadata
import com.garlano.ituner.media.service2.session.mapping.MediaServiceDisplayPlayable
import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId
import com.garlano.ituner.media.service2.state.ErrorState
import com.garlano.ituner.media.service2.state.PlayerState
import com.garlano.ituner.media.service2.state.toAndroid
import com.garlano.ituner.preference.Preferences
import com.garlano.ituner.repositories.AppContentRepository
import com.garlano.ituner.repositories.CountryContentRepository
import com.garlano.ituner.repositories.PlayableContentRepository
import com.garlano.ituner.repositories.PodcastsRepository
import com.garlano.ituner.repositories.UserContentRepository
import com.garlano.ituner.repositories.search.SearchRepositoryImpl
import com.garlano.ituner.usecases.usercontent.RecentFavoritesUseCase
import com.garlano.ituner.utils.Utils
import com.garlano.itunerlib.R
import com.garlano.mytuner.dataprovider.db.objects.Playable
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.garlano.mytuner.dataprovider.helpers.EventsHelper

import timber.log.Timber

/**
 * Implements MediaService2View so the presenter can push every state change back through
 * updateView and ask for the rater through showAppRater.
 */
class MediaService2 : MediaBrowserServiceCompat(), MediaService2View {

    companion object {

        // MediaSession commands
        const val COMMAND_PLAY_ALARM = "COMMAND_PLAY_ALARM"

        // Notifications
        const val SLEEP_TIMER_NOTIFICATION_ID = 3

        /**
         * Returns the action a tap should trigger, not the current state: true gives the add
         * action and false gives the remove action. getCustomActionFavorite passes the negated
         * favourite flag, so a station that is already a favourite offers the remove action.
         */
        @JvmStatic
        fun customActionFavorite(addFavorite: Boolean) = if (addFavorite) {
            CUSTOM_ACTION_ADD_FAVORITE
        } else {
            CUSTOM_ACTION_REMOVE_FAVORITE
        }
        /**
         * These strings are matched in onCustomAction and in the removeIf of
         * updateIsFavoriteMediaSession, so a change must keep all three places in agreement.
         */
        private const val CUSTOM_ACTION_ADD_FAVORITE = "com.tordato.player.actions.ADD_FAVORITE"
        private const val CUSTOM_ACTION_REMOVE_FAVORITE = "com.tordato.player.actions.REMOVE_FAVORITE"

        // MediaSession statistics
        const val EXTRA_KEY_STATISTICS = "tordato.STATISTICS"
        const val STATISTICS_OPEN_SEARCH = "SEARCH"
        /**
         * Format templates with a single %s placeholder. For example, HOMETAB:%s with "music"
         * gives "HOMETAB:music". Only EXTRA_KEY_STATISTICS is read in this class, in
         * onPlayFromMediaId.
         */
        const val STATISTICS_OPEN_HOME_TAB_FORMAT = "HOMETAB:%s"
        const val STATISTICS_OPEN_REGION_DETAIL_FORMAT = "RADIOLIST:%s"
    }

    /**
     * Created in onCreate. Session callbacks use safe calls, so commands that arrive while it is
     * null are dropped, while onDestroy dereferences it with !!.
     */
    private var presenter: MediaService2Presenter? = null

    // MediaBrowser logic
    private var carMediaBrowser: CarMediaBrowser? = null
    /**
     * Consulted on every onGetRoot call and cleared in onDestroy.
     */
    private var packageValidator: PackageValidator? = null

    // Last parent id loaded by the media browser
    private var latestParentId: String? = null

    /**
     * Assigned only by createMediaSession and released in onDestroy. Most users dereference it
     * with !!, while updateIsFavoriteMediaSession tolerates null.
     */
    private var mediaSessionCompat: MediaSessionCompat? = null
    /**
     * Initialised in createMediaSession and reused by every updateView.
     * updateIsFavoriteMediaSession builds from it too, so it must hold the last state that
     * updateView set.
     */
    private lateinit var playbackStateBuilder: PlaybackStateCompat.Builder
    /**
     * The same builder instance is handed to MediaMetadataUtils.toMetadata on every update instead
     * of a fresh one.
     */
    private lateinit var mediaMetadataBuilder: MediaMetadataCompat.Builder

    // Notifications
    private var notificationHelper: ForegroundNotificationHelper? = null

    /**
     * The package name is compared case-insensitively. Only that single package gets
     * CrpPeruModifier, and every other build passes NoopModifier to the presenter.
     */
    private fun buildStreamModifier(): StreamModifier =
        if (packageName.equals("com.tordato.radios.pe", ignoreCase = true)) {
            CrpPeruModifier()
        } else {
            NoopModifier()
        }

    /**
     * Wires the presenter with concrete dependencies, most of which take this service as their
     * context. The application's analytics manager and usage tracker are shared by several of
     * them, while separate UserContentRepository instances go to appContentRepository and
     * recentFavorites.
     */
    private fun createPresenter() {
        val myApplication = MyApplication.getInstance()
        val appUsageTrackerModule = myApplication.appUsageTrackerModule

        val analytics = myApplication.analyticsManager
        presenter = MediaService2Presenter(
            view = this,
            queueManager = PlaybackQueueManager(),
            playableContentRepository = PlayableContentRepository(),
            appContentRepository = AppContentRepository(CountryContentRepository(), UserContentRepository()),
            nativePlayer = LocalRemotePlayerImpl.create(this),
            streamSelector = MyTunerStreamSelector(MyTunerPlaylistParser()),
            reachabilityVerifier = ReachabilityVerifierImpl(this),
            deviceLocks = DeviceLocksImpl(this),
            crashReporter = CrashReporterImpl,
            equalizerPreferencesListener = EqualizerPreferencesListenerImpl(this),
            audioFocusManager = AudioFocusManagerImpl(this),
            recentFavorites = RecentFavoritesUseCase(
                UserContentRepository(), PodcastsRepository.getInstance(), analytics
            ),
            songEventsDatabase = SongEventsDatabaseImpl(),
            unavailableSound = UnavailableSoundImpl(this),
            appUsageTrackerModule = appUsageTrackerModule,
            updatePlayTimeUseCase = UpdatePlayTimeUseCaseImpl(appUsageTrackerModule, analytics),
            streamQualityReporter = StreamQualityReporterImpl(this, analytics),
            streamModifier = buildStreamModifier(),
            analyticsManager = analytics,
        )
    }

    /**
     * The session starts inactive and only becomes active at the end of onCreate, after the
     * presenter exists. The initial STATE_NONE adds no transport actions, so only
     * play-from-media-id and play-from-search are advertised at first.
     */
    private fun createMediaSession() {
        // MediaSession creation
        val mediaSession = MediaSessionCompat(this, "MediaService2", null, null)
        mediaSession.isActive = false
        mediaSession.setCallback(MediaSessionCallback())

        // MediaSessionCompat Builders
        playbackStateBuilder = PlaybackStateCompat.Builder().apply {
            setState(PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0f)
            setActions(getPlaybackStateActions(PlaybackStateCompat.STATE_NONE, hasPrevious = false, hasNext = false))
        }
        mediaMetadataBuilder = MediaMetadataCompat.Builder()

        // Initial PlaybackState
        mediaSession.setPlaybackState(playbackStateBuilder.build())

        // Always reserve space for the skip buttons
        mediaSession.setExtras(Bundle(2).apply {
            // These extras ask controllers to keep the skip slots in place even when updateView
            // leaves the skip actions out because hasPrevious or hasNext is false.
            putBoolean("android.media.playback.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS", true)
            putBoolean("android.media.playback.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT", true)
        })
        // Intent to return to activity
        mediaSession.setSessionActivity(launchIntent)

        // Save instance
        mediaSessionCompat = mediaSession
    }

    /**
     * Needs the session token, so it must run after createMediaSession. The helper is kept for
     * showing and destroying the playback notification.
     */
    private fun createNotificationManager(token: MediaSessionCompat.Token) {
        // Configure manager
        val config = MediaServiceNotificationManager(this, token)
        notificationHelper = ForegroundNotificationHelper(this, config)
    }

    /**
     * Helper method that returns an integer made up of different bitflags indicating
     * those actions that are allowed to be performed in the current state.
     */
    private fun getPlaybackStateActions(playbackState: Int, hasPrevious: Boolean, hasNext: Boolean): Long {
        // Play-from-media-id and play-from-search are allowed in every state. For example,
        // STATE_PLAYING with hasPrevious true and hasNext false yields PLAY_FROM_MEDIA_ID,
        // PLAY_FROM_SEARCH, SKIP_TO_PREVIOUS, PAUSE, STOP and SEEK_TO.
        var actions = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
        if (hasPrevious) {
            actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
        }
        if (hasNext) {
            actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
        }

        // Only PLAYING allows seeking. STATE_NONE adds nothing, and any state not listed, such as
        // an error state, gets play, stop and pause together.
        return actions or when (playbackState) {
            PlaybackStateCompat.STATE_NONE -> 0L
            PlaybackStateCompat.STATE_STOPPED -> PlaybackStateCompat.ACTION_PLAY
            PlaybackStateCompat.STATE_PLAYING -> PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_STOP or
                    PlaybackStateCompat.ACTION_SEEK_TO
            PlaybackStateCompat.STATE_PAUSED -> PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_STOP
            PlaybackStateCompat.STATE_BUFFERING -> PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PAUSE
            PlaybackStateCompat.STATE_CONNECTING -> PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PAUSE
            else -> PlaybackStateCompat.ACTION_PLAY or
                    PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PAUSE
        }
    }

    /**
     * Recomputed on every access. It yields null when the package manager or the launch intent is
     * missing, and then the session gets no session activity.
     */
    private val launchIntent
        get() = packageManager?.getLaunchIntentForPackage(packageName)?.let {
            // Immutable, as targets from API 31 on require a mutability flag.
            PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE)
        }

    override fun onCreate() {
        super.onCreate()
        Timber.d("Creating service...")


        // Create MediaSession
        createMediaSession()
        // createMediaSession assigns the field on the line above, which is why !! is used here.
        val mediaSession = mediaSessionCompat!!
        createNotificationManager(mediaSession.sessionToken)

        // Media Browser
        carMediaBrowser = CarMediaBrowser(
            context = this,
            repository = AppContentRepository(CountryContentRepository(), UserContentRepository()),
            searchRepository = SearchRepositoryImpl
        )
        // Callers are checked against the allowlist in the allowed_media_browser_callers XML
        // resource.
        packageValidator = PackageValidator(this, R.xml.allowed_media_browser_callers)

        // The presenter is created before the token is published and the session is activated, so
        // callbacks from connected controllers find it present.
        createPresenter()

        // Set session token in order to stablish communication between process
        sessionToken = mediaSession.sessionToken
        // Start accepting connections
        mediaSession.isActive = true
    }

    /**
     * Tears down in dependency order: presenter first, then notification, then session
     * deactivation and release, then the browser references. Every !! here assumes onCreate
     * completed.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter!!.onDestroy()
        notificationHelper!!.destroyNotification()

        mediaSessionCompat!!.run {
            isActive = false
            release()
        }

        carMediaBrowser = null
        packageValidator = null

        // Also clears any pending sleep-timer alarm, its notification and its preference, so a
        // destroyed service leaves no timer running.
        stopSleepTimer()

        Timber.d("onDestroy: Presenter stopped, and MediaSession released")
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot {
        // To ensure you are not allowing any arbitrary app to browse your app's contents,
        // you need to check the origin:
        if (!packageValidator!!.isKnownCaller(clientPackageName, clientUid)) {
            // If the request comes from an untrusted package, return an empty browser root.
            // If you return null, then the media browser will not be able to connect and
            // no further calls will be made to other media browsing methods.
            return BrowserRoot("__EMPTY__", null)
        }
        // Known callers get the real root together with content-style hints and a search-supported
        // flag, which enables onSearch for them.
        return BrowserRoot("__ROOT__", Bundle().apply {
            putInt("android.media.browse.CONTENT_STYLE_BROWSABLE_HINT", 1)
            putInt("android.media.browse.CONTENT_STYLE_PLAYABLE_HINT", 1)
            putBoolean("android.media.browse.SEARCH_SUPPORTED", true)
        })
    }

    /**
     * Detaching lets loadNode answer asynchronously through its callback. Null children are passed
     * through as null, and any throw while sending is logged and turned into sendError.
     */
    override fun onLoadChildren(parentId: String, result: Result<List<MediaBrowserCompat.MediaItem>>) {
        // Detach the Result so it can be sent later
        result.detach()

        val carBrowser = carMediaBrowser!!
        // This callback may run after onLoadChildren has returned, which is the reason for the
        // detach above.
        carBrowser.loadNode(parentId) { children ->
            try {
                result.sendResult(children?.toMutableList())
            } catch (e: Throwable) {
                Timber.e(e, "Unexpected error loading children")
                result.sendError(null)
            }
        }

        // Save the last parent id
        this.latestParentId = parentId
    }

    /**
     * Answered through the same detached, callback-based pattern as onLoadChildren. Searching does
     * not update latestParentId.
     */
    override fun onSearch(query: String, extras: Bundle?, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        result.detach()
        val carBrowser = carMediaBrowser
        if (carBrowser != null) {
            carBrowser.search(query) { results ->
                try {
                    result.sendResult(results?.toMutableList())
                } catch (e: Throwable) {
                    Timber.e(e, "Unexpected error executing search")
                    result.sendError(null)
                }
            }
        }
    }

    /**
     * Removing the app task stops the service, which leads into onDestroy and its full teardown.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        stopSelf()
    }

    // View helpers
    private fun mapToDisplayInfo(
        playable: Playable, liveMetadata: MusicMetadata?
    ): MediaServiceDisplayPlayable? = MediaMetadataUtils.toDisplayInfo(context = this, playable, liveMetadata)

    /**
     * Null metadata is passed straight to the session when there is no current playable. Metadata
     * is set before the new playback state.
     */
    private fun updateMediaSession(
        playbackStateCompat: PlaybackStateCompat, mediaMetadataCompat: MediaMetadataCompat?
    ) {
        val mediaSession = mediaSessionCompat!!
        mediaSession.setMetadata(mediaMetadataCompat)
        mediaSession.setPlaybackState(playbackStateCompat)
    }

    /**
     * Rebuilds from the builder's last state and removes both favourite actions before adding the
     * new one, so the published state carries exactly one favourite action. It does nothing if the
     * session is gone.
     */
    private fun updateIsFavoriteMediaSession(isFavorite: Boolean) {
        mediaSessionCompat?.let { mediaSession ->
            val playbackState = playbackStateBuilder.build()
            playbackState.customActions.removeIf {
                it.action == CUSTOM_ACTION_ADD_FAVORITE || it.action == CUSTOM_ACTION_REMOVE_FAVORITE
            }
            playbackState.customActions.add(getCustomActionFavorite(isFavorite))
            // Update playback state
            mediaSession.setPlaybackState(playbackState)
        }
    }

    /**
     * Maps presenter states to notification variants. A null playable or IDLE removes the
     * notification and stops the sleep timer. PAUSED, ERROR and STOPPED all share the paused
     * notification.
     */
    private fun updateNotification(
        state: PlayerState,
        playbackStateCompat: PlaybackStateCompat,
        playable: Playable?,
        liveMetadata: MusicMetadata?
    ) {
        if (playable == null) {
            notificationHelper!!.destroyNotification()
            stopSleepTimer()
            return
        }
        val notificationMetadata = mapToDisplayInfo(playable, liveMetadata)
        when (state) {
            PlayerState.PLAYING -> notificationHelper!!.showPlayingNotification(playbackStateCompat, notificationMetadata)
            PlayerState.PAUSED, PlayerState.ERROR, PlayerState.STOPPED -> notificationHelper!!.showPausedNotification(playbackStateCompat, notificationMetadata)
            PlayerState.CONNECTING -> notificationHelper!!.showLoadingNotification(playbackStateCompat, notificationMetadata)
            PlayerState.IDLE -> {
                notificationHelper!!.destroyNotification()
                stopSleepTimer()
            }
        }
    }

    /**
     * Single entry point for presenter updates. Each call rebuilds the playback state and
     * metadata, updates the session, updates the notification and may show a toast, in that order.
     */
    override fun updateView(
        state: PlayerState,
        position: Long,
        hasPrevious: Boolean,
        hasNext: Boolean,
        currentPlayable: Playable?,
        isFavorite: Boolean,
        currentDuration: Long,
        liveMetadata: MusicMetadata?,
        errorState: ErrorState
    ) {
        Timber.d("updateView(state=%s, position=%s, previous=%s, next=%s, playable=%s, isFavorite=%s, duration=%s, metadata=%s, error=%s)",
            state, position, hasPrevious, hasNext, currentPlayable, isFavorite, currentDuration, liveMetadata, errorState
        )

        // Only PLAYING reports speed 1; every other state freezes the reported position.
        val speed = if (state == PlayerState.PLAYING) 1f else 0f
        // Computed once and used twice, as the session error message and as the toast text. It is
        // null for ErrorState.NONE.
        val errorMessage = getErrorMessage(errorState)

        // Update PlaybackState
        with(playbackStateBuilder) {
            // The presenter state is converted to the platform int once for the actions and once
            // for the state. For example, CONNECTING with no neighbours gives the two play-from
            // actions plus stop and pause.
            setActions(getPlaybackStateActions(state.toAndroid(), hasPrevious, hasNext))
            // A speed of 0 makes controllers treat the position as fixed until the next update.
            setState(state.toAndroid(), position, speed)
            setErrorMessage(errorState.toAndroid(), errorMessage)
        }
        // The favourite action is added to the built state rather than through the builder.
        // updateIsFavoriteMediaSession therefore has to add it again whenever it rebuilds from the
        // builder.
        val playbackState = playbackStateBuilder.build().apply {
            // Update custom actions
            this.customActions.add(getCustomActionFavorite(isFavorite))
        }

        // Update Metadata
        val metadata = currentPlayable?.let {
            MediaMetadataUtils.toMetadata(
                this, mediaMetadataBuilder, it, currentDuration, liveMetadata
            ).build()
        }

        // Update MediaSession metadata
        updateMediaSession(playbackState, metadata)

        // Show or hide the notification if needed
        updateNotification(state, playbackState, currentPlayable, liveMetadata)

        // Toast error message
        if (errorMessage != null) {
            // A toast is shown on every updateView that carries a non-NONE error, not only when
            // the error first appears.
            Utils.showToast(this, errorMessage)
        }
    }

    /**
     * An exhaustive when over ErrorState, so a new enum value will not compile until it gets a
     * branch here. GEOLOCATION_INVALID and PLAYABLE_UNAVAIALBLE show the same string.
     */
    private fun getErrorMessage(errorState: ErrorState): String? = when (errorState) {
        ErrorState.NONE -> null
        ErrorState.PLAYABLE_LOAD_ERROR -> getString(R.string.TRANS_PLAYER_ERROR)
        ErrorState.NETWORK_UNREACHABLE -> getString(R.string.TRANS_NETWORK_ERROR)
        ErrorState.GEOLOCATION_INVALID -> getString(R.string.TRANS_PLAYER_LOCATION_ERROR)
        ErrorState.PLAYABLE_UNAVAIALBLE -> getString(R.string.TRANS_PLAYER_LOCATION_ERROR)
    }

    /**
     * For example, isFavorite true produces the remove action with the filled star, and false
     * produces the add action with the outline star. The label is the same favourites string in
     * both cases.
     */
    private fun getCustomActionFavorite(isFavorite: Boolean): PlaybackStateCompat.CustomAction {
        val action = customActionFavorite(!isFavorite)
        val iconResourceId = if (isFavorite) R.drawable.mytuner_vec_star_filled else R.drawable.mytuner_vec_star
        val name = getString(R.string.TRANS_HOME_HEADER_FAVORITES)
        return PlaybackStateCompat.CustomAction.Builder(action, name, iconResourceId).build()
    }

    /**
     * An inner class so it can reach the presenter, the browser and the session helpers of this
     * service. Each transport override forwards to the presenter through a safe call.
     */
    inner class MediaSessionCallback : MediaSessionCompat.Callback() {

        /**
         * Only the alarm command is acted on. Other commands are ignored, and the result receiver
         * is never answered.
         */
        override fun onCommand(command: String?, extras: Bundle?, cb: ResultReceiver?) {
            when (command) {
                COMMAND_PLAY_ALARM -> {
                    processPlayAlarm()
                }

            }
        }

        override fun onCustomAction(action: String?, extras: Bundle?) {
            // A null action returns at once. Both branches update the presenter and then refresh
            // the session's favourite action straight away, without waiting for the next
            // updateView.
            when (action ?: return) {
                CUSTOM_ACTION_ADD_FAVORITE -> {
                    presenter?.setCurrentIsFavorite(true)
                    updateIsFavoriteMediaSession(true)
                }

                CUSTOM_ACTION_REMOVE_FAVORITE -> {
                    presenter?.setCurrentIsFavorite(false)
                    updateIsFavoriteMediaSession(false)
                }
            }
        }

        override fun onPlay() {
            presenter?.play()
        }

        override fun onPause() {
            presenter?.pause()
        }

        override fun onStop() {
            presenter?.stop()
        }

        override fun onSeekTo(pos: Long) {
            presenter?.seekTo(pos)
        }

        override fun onSkipToPrevious() {
            presenter?.skipToPrevious()
        }

        override fun onSkipToNext() {
            presenter?.skipToNext()
        }

        /**
         * The command is ignored unless the media id parses and extras are present. A missing
         * statistics entry defaults to an empty string, and the playlist type comes from the last
         * parent id that onLoadChildren requested.
         */
        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            val mappedMediaId = MediaServiceMediaId.fromMediaId(mediaId)
            if (mappedMediaId != null && extras != null) {
                val extraStatistics = extras.getString(EXTRA_KEY_STATISTICS, "")
                val playlistType = carMediaBrowser?.mapParentIdToPlaylist(latestParentId)
                presenter?.prepareAndPlay(mappedMediaId, extraStatistics, playlistType)
            }
        }

        /**
         * A null query is only logged. Any other query goes to the presenter unchanged.
         */
        override fun onPlayFromSearch(query: String?, extras: Bundle?) {
            Timber.d("onPlayFromSearch() => \"$query\"")
            if (query != null) {
                presenter?.prepareAndPlayFromSearch(query)
            }
        }
    }

    /**
     * A stored value of "0" means no alarm radio is chosen. An id that is missing from the
     * database also falls back to the last heard station, and if that is null as well, nothing
     * plays.
     */
    private fun processPlayAlarm() {
        val savedRadioId = Preferences.getStringSetting(R.string.pref_key_alarm_radio, "0")

        val radio = if (savedRadioId == "0") {
            getLastHeardStation()
        } else {
            val daoSession = MyApplication.getInstance().daoSession
            Radio.get(daoSession, savedRadioId.toLong()) ?: getLastHeardStation()
        }

        if (radio != null) {
            // Alarm playback passes no statistics and no playlist type, unlike playback started by
            // a browsing client.
            presenter?.prepareAndPlay(MediaServiceMediaId.RadioId(radio.id), null, null)
        }
    }

    /**
     * Lookup order: the stored previous radio id (where -1 means none), then the top radio for the
     * default country, then the top radio overall. It returns null when the stored radio is
     * missing or when there is neither a previous id nor a default country.
     */
    private fun getLastHeardStation(): Radio? {
        // Get last listened radio
        val country = Preferences.getDefaultCountry()
        val previousRadioId = Preferences.getLongSetting(R.string.pref_key_other_previous_radio_id, -1L)

        var previousRadio: Radio? = null
        val daoSession = MyApplication.getInstance().daoSession
        // When a previous id is stored but the lookup finds nothing, the method returns null
        // without trying the top lists.
        if (previousRadioId != -1L) {
            previousRadio = Radio.get(daoSession, previousRadioId)
        } else if (country != null) {
            // We don't have previous one. Try for most popular on device country
            var allRadios: List<Radio?>? = Radio.getTopForCountry(daoSession, country.id, 1)
            // A country with no ranked radios falls back to the global top list, still limited to
            // one entry.
            if (allRadios == null || allRadios.isEmpty()) {
                allRadios = Radio.getTop(daoSession, 1)
            }

            if (allRadios != null && !allRadios.isEmpty()) {
                previousRadio = allRadios[0]
            }
        }
        return previousRadio
    }

    /**
     * Cancelling only matches an alarm that was scheduled with an equal PendingIntent, here the
     * media-button STOP intent. The timer's notification is removed by SLEEP_TIMER_NOTIFICATION_ID
     * and the preference is reset to 0.
     */
    private fun stopSleepTimer() {
        // After music finished, remove sleep timer alarm
        val alarmManager = ContextCompat.getSystemService(this, AlarmManager::class.java)
        val alarmIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP)
        if (alarmManager != null && alarmIntent != null) {
            alarmManager.cancel(alarmIntent)
        }

        // Dismiss notification
        ContextCompat.getSystemService(this, NotificationManager::class.java)?.cancel(SLEEP_TIMER_NOTIFICATION_ID)

        // Turn off "Sleep alarm" if enabled
        Preferences.setIntSetting(R.string.pref_key_sleep_timer, 0)
    }

    /**
     * Raises the rater event through EventsHelper. This service does not show the rater itself.
     */
    override fun showAppRater() {
        EventsHelper.sendEvent(this, "com.garlano.mytuner.events.SHOW_RATER")
    }
}
