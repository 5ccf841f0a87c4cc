package com.garlano.ituner.media.service2.dependencies.metadata;

import com.garlano.ituner.preference.Preferences;
import com.garlano.mytuner.dataprovider.api.AppleSongMetadata;
import com.garlano.mytuner.dataprovider.api.AppleSongsAPI;

import java.util.concurrent.Callable;

/**
 * Runs the song lookup for one artist and title pair, in the store of the user's country, as
 * "Artist - Title" (the form of ICY titles). A null lookup result becomes
 * AppleSongMetadata.EMPTY, so downstream consumers never receive null.
 */
public final class SongInfoCallable implements Callable<AppleSongMetadata> {

    private final String artist;
    private final String title;

    public SongInfoCallable(String artist, String title) {
        this.artist = artist;
        this.title = title;
    }

    @Override
    public AppleSongMetadata call() {
        AppleSongMetadata appleSongMetadata = AppleSongsAPI.getSongInfo(artist + " - " + title, Preferences.getDefaultCountryCode());
        if (appleSongMetadata == null) {
            return AppleSongMetadata.EMPTY;
        }
        return appleSongMetadata;
    }

}
