package com.google.android.gms.cast;

/**
 * Stand-in for the Cast SDK's {@code MediaInfo}: what to play on the receiver (its content
 * id/URL).
 */
public class MediaInfo {

    private final String contentId;

    private MediaInfo(Builder builder) {
        contentId = builder.contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public static class Builder {
        private final String contentId;

        public Builder(String contentId) {
            this.contentId = contentId;
        }

        /**
         * Metadata is dropped, unlike the real builder.
         */
        public Builder setMetadata(MediaMetadata metadata) {
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(this);
        }
    }
}
