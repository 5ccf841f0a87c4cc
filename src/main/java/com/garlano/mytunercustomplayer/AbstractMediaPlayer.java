package com.garlano.mytunercustomplayer;

/**
 * A player of one stream address at a time: set the source, prepare (optionally starting at once),
 * then start/pause/seek; events go to the state and metadata listeners.
 */
public interface AbstractMediaPlayer {

    long getCurrentPosition();

    long getDuration();

    /** The last ICY title of the stream, "" when none is known. */
    String getIcyMetadata();

    boolean isPlaying();

    void pause();

    void start();

    void release();

    void reset();

    /** A negative startPosition starts at the stream's default position. */
    void prepareAsync(boolean shouldAutoPlay, long startPosition);

    void seekTo(long position);

    void seekToDefaultPosition();

    /**
     * Storing the source does not load it; loading begins with prepareAsync.
     */
    void setDataSource(String url, String title, String subtitle, String iconUrl);

    void setOnStateListener(OnStateListener listener);

    void setOnMetadataListener(OnMetadataListener listener);

    interface OnStateListener {
        void onPlayPauseChanged();

        /**
         * errorType and errorCode are plain ints whose meanings are left to each implementation.
         */
        void onError(String playerTag, int errorType, int errorCode);

        void onPrepared();

        void onCompletion();

        void onSeekComplete();

        void onBufferingUpdate(int percent);

        void onAudioSessionId(int audioSessionId);
    }

    interface OnMetadataListener {
        void onMetadataUpdate(String icyMetadata);
    }
}
