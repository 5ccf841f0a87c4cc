package com.criteo.publisher;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Criteo publisher SDK (not served here): initialisation succeeds and nothing
 * else happens; Criteo serves no bids.
 */
public abstract class Criteo {

    private static final Criteo INSTANCE = new Criteo() {
    };

    public static class Builder {
        private final String criteoPublisherId;
        private boolean debugLogsEnabled;

        public Builder(Application application, String criteoPublisherId) {
            this.criteoPublisherId = criteoPublisherId;
        }

        public Builder debugLogsEnabled(boolean enabled) {
            this.debugLogsEnabled = enabled;
            return this;
        }

        /**
         * Never throws here; the real init can throw.
         */
        public Criteo init() throws CriteoInitException {
            if (debugLogsEnabled) {
                Log.d("Criteo", "initialized for publisher " + criteoPublisherId);
            }
            return INSTANCE;
        }
    }
}
