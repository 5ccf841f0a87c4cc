package com.google.android.gms.cast;

/**
 * Stand-in for the Cast SDK's {@code MediaInfo}: what to play on the receiver (content id/URL,
 * stream type, content type, metadata).
 */
public class MediaInfo {

    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    private final String contentId;
    private final int streamType;
    private final String contentType;
    private final MediaMetadata metadata;

    private MediaInfo(Builder builder) {
        contentId = builder.contentId;
        streamType = builder.streamType;
        contentType = builder.contentType;
        metadata = builder.metadata;
    }

    public String getContentId() {
        return contentId;
    }

    public int getStreamType() {
        return streamType;
    }

    public String getContentType() {
        return contentType;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public static class Builder {
        private final String contentId;
        private int streamType = -1;
        private String contentType;
        private MediaMetadata metadata;

        public Builder(String contentId) {
            this.contentId = contentId;
        }

        public Builder setStreamType(int streamType) {
            this.streamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            this.metadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(this);
        }
    }
}
