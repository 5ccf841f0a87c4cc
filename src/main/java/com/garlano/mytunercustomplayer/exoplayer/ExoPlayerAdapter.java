/*
 * Wraps an ExoPlayer instance behind the AbstractMediaPlayer interface, so callers can play a
 * stream URL and get state, seek, metadata and audio-session callbacks. The constructor builds the
 * player, optionally with video renderers turned off, plus one nested listener. setDataSource
 * stores the URL, and prepareAsync registers that listener, builds a media source matched to the
 * URL's content type, prepares the player and seeks. The listener turns player events into calls
 * on the external listeners, reading and writing the adapter's isPreparing flag and ICY title.
 * reset unregisters the listener so a later prepareAsync can add it again; release detaches it for
 * good and frees the player.
 */
package com.garlano.mytunercustomplayer.exoplayer;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.garlano.mytunercustomplayer.AbstractMediaPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;

@SuppressWarnings("deprecation")
public class ExoPlayerAdapter implements AbstractMediaPlayer {

    /** LOG TAG */
    private static final String TAG = ExoPlayerAdapter.class.getSimpleName();

    private final Context context;

    /**
     * True from prepareAsync or seekToDefaultPosition until the listener sees READY, IDLE or
     * ENDED; while true, seek discontinuities are not reported as completed seeks.
     */
    private boolean isPreparing;
    private ExoPlayerListener playerListener;
    private String dataSource;
    /**
     * Holds the latest ICY title; it never becomes null, because getIcyMetadataString returns ""
     * when no title is found.
     */
    private String icyMetadata = "";


    private AbstractMediaPlayer.OnStateListener onState;
    private AbstractMediaPlayer.OnMetadataListener onMetadata;

    private SimpleExoPlayer exoPlayer;

    /**
     * Keeps a back reference to the adapter and reads its private fields; onDestroy clears that
     * reference so that callbacks arriving after release do nothing.
     */
    public static class ExoPlayerListener implements Player.Listener  {
        private final String TAG = ExoPlayerAdapter.ExoPlayerListener.class.getSimpleName();
        private ExoPlayerAdapter adapter;

        public ExoPlayerListener(ExoPlayerAdapter adapter) {
            this.adapter = adapter;
        }

        public void onDestroy() {
            this.adapter = null;
        }

        @Override
        public void onPlayerError(final ExoPlaybackException error) {

            switch (error.type) {
                case ExoPlaybackException.TYPE_SOURCE:
                    Log.e(TAG, "onPlayerError() TYPE_SOURCE", error);
                    break;
                case ExoPlaybackException.TYPE_RENDERER:
                    Log.e(TAG, "onPlayerError() TYPE_RENDERER", error);
                    break;
                case ExoPlaybackException.TYPE_UNEXPECTED:
                    Log.e(TAG, "onPlayerError() TYPE_UNEXPECTED", error);
                    break;
                case ExoPlaybackException.TYPE_REMOTE:
                    Log.e(TAG, "onPlayerError() TYPE_REMOTE", error);
                    break;
                default:
                    Log.e(TAG, "TYPE_UNKNOWN", error);
            }

            // The listener's own tag and the ExoPlaybackException type are passed on, with 0 as
            // the third argument.
            if (adapter != null && adapter.onState != null) {
                adapter.onState.onError(TAG, error.type, 0);
            }
        }

        @Override
        public void onPositionDiscontinuity(@NonNull final Player.PositionInfo oldPosition,
                                            @NonNull final Player.PositionInfo newPosition,
                                            @Player.DiscontinuityReason final int reason) {
            // Both seekTo and the seek inside prepareAsync arrive here; the isPreparing check
            // keeps the preparation seek from being reported as onSeekComplete.
            if (reason == Player.DISCONTINUITY_REASON_SEEK && adapter != null) {
                Log.d(TAG, "onSeekProcessed() isPreparing => " + adapter.isPreparing);

                if (!adapter.isPreparing && adapter.onState != null) {
                    adapter.onState.onSeekComplete();
                }
            }
        }

        @Override
        public void onPlaybackStateChanged(@Player.State final int playbackState) {
            if (adapter == null) {
                return;
            }
            // Entering IDLE or ENDED clears the stored ICY title; BUFFERING and READY keep it.
            if (playbackState != Player.STATE_READY && playbackState != Player.STATE_BUFFERING) {
                adapter.resetMetadata();
            }
            switch (playbackState) {
                case Player.STATE_IDLE: {
                    adapter.isPreparing = false;
                    break;
                }
                case Player.STATE_READY: {
                    // onPrepared fires once per preparation: a later READY after rebuffering finds
                    // isPreparing already false and reports nothing.
                    if (adapter.isPreparing) {
                        adapter.isPreparing = false;
                        if (adapter.onState != null) {
                            adapter.onState.onPrepared();
                        }
                    }
                    break;
                }
                case Player.STATE_BUFFERING:
                    break;
                case Player.STATE_ENDED: {
                    adapter.isPreparing = false;
                    if (adapter.onState != null) {
                        adapter.onState.onCompletion();
                    }
                    break;
                }
            }
        }

        @Override
        public void onPlayWhenReadyChanged(final boolean playWhenReady,
                                           @Player.PlayWhenReadyChangeReason final int reason) {
            if (adapter == null) {
                return;
            }
            // Only user-requested changes made while READY are reported, so a setPlayWhenReady
            // call made while the player is still buffering, idle or ended raises no
            // onPlayPauseChanged.
            int playbackState = adapter.exoPlayer.getPlaybackState();
            if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST
                    && playbackState == Player.STATE_READY
                    && adapter.onState != null) {
                adapter.onState.onPlayPauseChanged();
            }
        }

        @Override
        public void onMetadata(final Metadata metadata) {
            String icyMetadata = getIcyMetadataString(metadata);

            if (adapter != null) {
                adapter.icyMetadata = icyMetadata;

                if (adapter.onMetadata != null) {
                    adapter.onMetadata.onMetadataUpdate(icyMetadata);
                }
            }
        }

        /**
         * Scans every entry; the last IcyInfo wins, and other entry types are only logged. For
         * example, entries [IcyInfo titled "A", another kind] give "A" plus one warning. No
         * IcyInfo, or a null title, gives "".
         */
        private static String getIcyMetadataString(final Metadata metadata) {
            String icyMetadata = null;

            for (int i = 0; i < metadata.length(); i++) {
                Metadata.Entry metaDataEntry = metadata.get(i);
                if (metaDataEntry instanceof IcyInfo) {
                    IcyInfo metadataInfo = (IcyInfo) metadata.get(i);
                    icyMetadata = metadataInfo.title;
                } else {
                    android.util.Log.w(ExoPlayerAdapter.TAG, "Unrecognized metadata format from ExoPlayer => " + metaDataEntry.getClass().getName());
                }
            }

            if (icyMetadata == null) {
                icyMetadata = "";
            }

            return icyMetadata;
        }

        /**
         * Not an override; the player calls it through the audio listener registration, and
         * registerListeners calls it directly with the current session id.
         */
        public void onAudioSessionIdChanged(int audioSessionId) {
            if (adapter != null && adapter.onState != null) {
                adapter.onState.onAudioSessionId(audioSessionId);
            }
        }
    }

    public ExoPlayerAdapter(final Context context,
                            boolean disableVideoStreams) {
        this.context = context;
        this.isPreparing = false;

        initializePlayer(disableVideoStreams);
    }

    /**
     * Picks a factory from the content type that ExoPlayer infers from the URI, for example a
     * ".m3u8" ending gives HLS and an unrecognised one gives TYPE_OTHER, which gets progressive
     * extraction. Redirects between http and https are followed. The exception in the default
     * branch is thrown out of prepareAsync after it has already registered listeners and set
     * isPreparing.
     */
    private static MediaSource buildMediaSourceFromUri(final String uri) {

        int type;
        MediaSourceFactory factory;

        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
        dataSourceFactory.setUserAgent(null);
        dataSourceFactory.setConnectTimeoutMs(DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS);
        dataSourceFactory.setReadTimeoutMs(DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS);
        dataSourceFactory.setAllowCrossProtocolRedirects(true);

        type = Util.inferContentType(uri);
        LoadErrorHandlingPolicy  loadErrorHandlingPolicy = getErrorHandlingPolicy();

        switch (type) {
            case C.TYPE_DASH:
                factory = new DashMediaSource.Factory(dataSourceFactory);
                break;
            case C.TYPE_SS:
                factory = new SsMediaSource.Factory(dataSourceFactory);
                break;
            case C.TYPE_HLS:
                factory = new HlsMediaSource.Factory(dataSourceFactory);
                break;
            case C.TYPE_OTHER:
                factory = new ProgressiveMediaSource.Factory(dataSourceFactory,
                        new DefaultExtractorsFactory());
                break;
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }

        return factory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy).createMediaSource(MediaItem.fromUri(uri));
    }

    private static LoadErrorHandlingPolicy getErrorHandlingPolicy() {
        // The argument is the minimum number of retries for a failed load before the error is
        // raised.
        return new DefaultLoadErrorHandlingPolicy(1);
    }

    /**
     * Unlike unregisterListeners, this also severs the listener from the adapter and drops it, so
     * release is the only caller.
     */
    private void destroyListeners() {
        exoPlayer.removeListener(playerListener);
        exoPlayer.removeMetadataOutput(playerListener);
        exoPlayer.removeAudioListener(playerListener);
        playerListener.onDestroy();
        playerListener = null;
    }

    /**
     * Builds on the current parameters and only touches video renderers not already disabled, then
     * applies all changes at once.
     */
    private void disableVideoStreams(final DefaultTrackSelector trackSelector) {
        DefaultTrackSelector.Parameters current = trackSelector.getParameters();
        DefaultTrackSelector.ParametersBuilder builder = current.buildUpon();

        // Mark every video renderer as disabled
        for (int index = 0; index < exoPlayer.getRendererCount(); index++) {
            if (exoPlayer.getRendererType(index) == C.TRACK_TYPE_VIDEO
                    && !current.getRendererDisabled(index)) {
                builder.setRendererDisabled(index, true);
            }
        }

        trackSelector.setParameters(builder);
    }

    /**
     * The track selector has to be in place before build, and disableVideoStreams must run after
     * build because it reads the built player's renderer count and types.
     */
    private void initializePlayer(final boolean disableVideoStreams) {
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, trackSelectionFactory);

        SimpleExoPlayer.Builder exoPlayerBuilder = new SimpleExoPlayer.Builder(context);
        exoPlayerBuilder.setTrackSelector(trackSelector);
        exoPlayer = exoPlayerBuilder.build();

        // Disable video streams (VideoRendered disabled => video can't be displayed)
        if (disableVideoStreams) {
            disableVideoStreams(trackSelector);
        }

        // The player starts paused; playback begins only through prepareAsync with shouldAutoPlay
        // or through start.
        exoPlayer.setPlayWhenReady(false);

        // The listener is created here but only attached by prepareAsync.
        playerListener = new ExoPlayerListener(this);
    }

    /**
     * Adds the same listener as player, metadata and audio listener, matching the three removals
     * in unregisterListeners and destroyListeners.
     */
    private void registerListeners() {
        exoPlayer.addListener(playerListener);
        exoPlayer.addMetadataOutput(playerListener);
        exoPlayer.addAudioListener(playerListener);
        // The player reports only later changes of its audio session, so the first one is handed on here.
        playerListener.onAudioSessionIdChanged(exoPlayer.getAudioSessionId());
    }

    private void resetExternalListeners() {
        onState = null;
        onMetadata = null;
    }

    private void resetMetadata() {
        icyMetadata = "";
    }

    /**
     * Detaches the listener but keeps it, so the next prepareAsync can register it again.
     */
    private void unregisterListeners() {
        exoPlayer.removeListener(playerListener);
        exoPlayer.removeMetadataOutput(playerListener);
        exoPlayer.removeAudioListener(playerListener);
        resetMetadata();
    }

    @Override
    public long getCurrentPosition() {
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return exoPlayer.getDuration();
    }

    @Override
    public String getIcyMetadata() {
        return icyMetadata;
    }

    /**
     * Playing means playWhenReady together with BUFFERING or READY. For example, playWhenReady
     * true in ENDED gives false.
     */
    @Override
    public boolean isPlaying() {
        final boolean ret;
        final int state = exoPlayer.getPlaybackState();
        if (!exoPlayer.getPlayWhenReady()) {
            ret = false;//paused
        } else if (state == Player.STATE_BUFFERING || state == Player.STATE_READY) {
            ret = true;//playing
        } else {
            ret = false;
        }
        return ret;
    }

    @Override
    public void pause() {
        exoPlayer.setPlayWhenReady(false);
    }

    /**
     * @param shouldAutoPlay Set to true to auto play when the player is ready.
     */
    @Override
    public void prepareAsync(final boolean shouldAutoPlay, final long startPosition) {

        // The listener is registered and isPreparing is set before the source is prepared, so the
        // coming READY transition triggers onPrepared and the start seek is not taken for a user
        // seek.
        resetMetadata();
        registerListeners();

        isPreparing = true;

        // Uses the URL from the last setDataSource call.
        MediaSource mediaSource = buildMediaSourceFromUri(dataSource);

        // false keeps the current position instead of resetting it, since the seek below sets the
        // position.
        this.exoPlayer.setMediaSource(mediaSource, false);

        this.exoPlayer.prepare();

        // A negative start position means the default position
        if (startPosition < 0) {
            // C.TIME_UNSET asks for the window's default position.
            exoPlayer.seekTo(exoPlayer.getCurrentWindowIndex(), C.TIME_UNSET);
        } else {
            exoPlayer.seekTo(exoPlayer.getCurrentWindowIndex(), startPosition);
        }

        exoPlayer.setPlayWhenReady(shouldAutoPlay);
    }

    @Override
    public void release() {
        // Listeners go first, so neither the nested listener nor the external ones receive
        // callbacks while the player is released.
        destroyListeners();
        resetExternalListeners();
        exoPlayer.release();
    }

    @Override
    public void reset() {
        // stop(true) also drops the media, so prepareAsync must build a new source before playback
        // can resume.
        exoPlayer.stop(true);
        exoPlayer.setPlayWhenReady(false);
        resetMetadata();
        unregisterListeners();
    }

    @Override
    public void seekTo(final long msec) {
        exoPlayer.seekTo(exoPlayer.getCurrentWindowIndex(), msec);
    }

    @Override
    public void seekToDefaultPosition() {
        // Setting the flag makes this seek silent and has the next READY state report onPrepared
        // again, as after a fresh preparation.
        isPreparing = true;
        exoPlayer.seekTo(exoPlayer.getCurrentWindowIndex(), C.TIME_UNSET);
    }

    @Override
    public void setDataSource(final String playUrl, final String title, final String subtitle, final String iconUrl) {
        // Only the URL is kept; title, subtitle and iconUrl are ignored by this adapter, and the
        // URL takes effect at the next prepareAsync.
        dataSource = playUrl;
    }

    @Override
    public void setOnMetadataListener(final AbstractMediaPlayer.OnMetadataListener onMetadata) {
        this.onMetadata = onMetadata;
    }

    @Override
    public void setOnStateListener(final AbstractMediaPlayer.OnStateListener onState) {
        this.onState = onState;
    }

    @Override
    public void start() {
        exoPlayer.setPlayWhenReady(true);
    }
}
