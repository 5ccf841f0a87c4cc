/*
 * Treats a URL as a playlist only when its path ends in .m3u, .pls or .asx, and returns any other
 * URL as skipped. Playlists are fetched with PlaylistExtractor and their entries sorted. Entries
 * with an rtmp scheme are dropped, entries carrying a "playable" key become direct streams, and
 * the rest become nested playlist URLs in reversed order. Any exception, an empty result included,
 * becomes an error result for the input URL.
 */
package com.garlano.ituner.media.service2.dependencies.streams.parser;

import android.net.Uri;
import android.util.Log;

import com.garlano.player.playlist.Playlist;
import com.garlano.player.playlist.PlaylistEntry;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MyTunerPlaylistParser implements PlaylistParser {
    private static final String TAG = MyTunerPlaylistParser.class.getSimpleName();

    private static final List<String> ACCEPTED_PLAYLIST_FORMATS =
            Collections.unmodifiableList(Arrays.asList(".m3u", ".pls", ".asx"));
    private static final List<String> REJECT_SCHEMES = Collections.unmodifiableList(Collections.singletonList("rtmp"));

    private static List<String> getValidUrlsFromMyTuner(String url) {
        List<String> streams = new ArrayList<>();

        final String httpFormat = "http://";
        final String regxHttp = String.format("(?i)%s", httpFormat);
        final String regxMms = String.format("(?i)%s", "mms://");

        if (url.toLowerCase(Locale.US).startsWith("mms://")) {
            streams.add(url.replaceFirst(regxMms, httpFormat));
        } else {
            streams.add(url);
        }

        return streams;
    }

    private static boolean isPlaylist(String inputUrl) {
        Uri parsedUrl = Uri.parse(inputUrl);
        String urlPath = parsedUrl.getPath();
        if (urlPath == null) {
            urlPath = inputUrl;
        }

        for (String str : ACCEPTED_PLAYLIST_FORMATS) {
            if(urlPath.endsWith(str)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isStreamValid(String stream) {
        // URI.create throws on malformed or null input, which the caller's catch turns into an
        // error for the whole playlist. A URL with no scheme passes, and so does "RTMP", because
        // the comparison is case-sensitive.
        String scheme = URI.create(stream).getScheme();
        return !REJECT_SCHEMES.contains(scheme);
    }

    private ParseResult onMusicRetrieverPrepared(String inputUrl, Playlist playlist) {
        try{
            List<PlaylistEntry> entries = playlist.getPlaylistEntries();
            List<String> playableStreamUrls = new ArrayList<>(4);
            List<String> nonPlayableStreamUrls = new ArrayList<>(4);

            for (PlaylistEntry entry : entries) {
                final String entryUrl = entry.get("uri");
                if(!isStreamValid(entryUrl)) {
                    continue;
                }

                // Any value under the "playable" key counts; its content is not inspected.
                boolean isPlayable = entry.get("playable") != null;
                if(isPlayable) {
                    playableStreamUrls.addAll(getValidUrlsFromMyTuner(entryUrl));
                } else {
                    nonPlayableStreamUrls.add(entryUrl);
                }
            }

            // Throws only so that the catch below reports the playlist as an error.
            if(playableStreamUrls.isEmpty() && nonPlayableStreamUrls.isEmpty()) {
                throw new RuntimeException("Playlist did not contain valid streams");
            }

            // reverse for adequate order
            Collections.reverse(nonPlayableStreamUrls);

            return ParseResult.getSuccess(playableStreamUrls, nonPlayableStreamUrls);
        } catch (Exception e) {
            Log.e(TAG, "Error parsing playlist result", e);
            return ParseResult.getError(inputUrl);
        }
    }

    public ParseResult parsePlaylist(String url) {
        if (!isPlaylist(url)) {
            return ParseResult.getSkipped(url);
        }

        Playlist playlist = PlaylistExtractor.processUrl(url);
        return onMusicRetrieverPrepared(url, playlist);
    }
}
