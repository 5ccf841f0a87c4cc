package com.garlano.player.playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries read from a playlist file, in file order.
 */
public class Playlist {

    private final List<PlaylistEntry> playlistEntries = new ArrayList<>();

    /**
     * Returns the list itself, not a copy, so entries are added through it.
     */
    public List<PlaylistEntry> getPlaylistEntries() {
        return playlistEntries;
    }
}
