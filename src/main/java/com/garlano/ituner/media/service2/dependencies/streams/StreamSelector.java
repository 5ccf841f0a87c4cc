package com.garlano.ituner.media.service2.dependencies.streams;

import com.garlano.mytuner.dataprovider.db.objects.StreamWrapper;

import java.util.List;

/**
 * Picks, one call at a time, the next stream address to try from a playable's stream wrappers.
 */
public interface StreamSelector {

    /**
     * Sets the wrappers to pick from; call it before loadNextStream.
     */
    void prepare(List<StreamWrapper> wrappers);

    /**
     * Each call moves on to the next candidate; resultType 1 means none is left.
     */
    LoadResult loadNextStream(OnSelectorEvent event);

    /** Steps of the selection, for the stream quality reports. */
    interface OnSelectorEvent {
        void onBeginSelector();

        /**
         * These two calls come around the reading of one wrapper's streams.
         */
        void onBeginReadingWrapper(StreamWrapper wrapper);

        void onEndReadingWrapper(StreamWrapper wrapper);
    }

    /** resultType 0: selectedStream was found in wrapper; 1: no stream is left. */
    class LoadResult {
        private final int resultType;
        private final String selectedStream;

        public LoadResult(int resultType, String selectedStream, StreamWrapper wrapper) {
            this.resultType = resultType;
            this.selectedStream = selectedStream;
        }

        public int getResultType() {
            return resultType;
        }

        public String getSelectedStream() {
            return selectedStream;
        }
    }
}
