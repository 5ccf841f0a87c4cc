package com.garlano.player.playlist;

import java.util.HashMap;
import java.util.Map;

/**
 * One playlist entry as key/value pairs: "uri" holds its address and "playable" is present when the
 * address is media rather than another playlist.
 */
public class PlaylistEntry {

    private final Map<String, String> values = new HashMap<>();

    /**
     * Returns null for an absent key, which is how a missing "playable" is read.
     */
    public String get(String key) {
        return values.get(key);
    }

    /**
     * Setting an existing key replaces its previous value.
     */
    public void set(String key, String value) {
        values.put(key, value);
    }
}
