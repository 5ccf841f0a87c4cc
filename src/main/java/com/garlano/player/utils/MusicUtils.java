/*
 * Turns a media address, or downloaded playlist text, into a Playlist of entries keyed "uri".
 * getFilesInPlaylist reads the whole stream and picks the format from the content rather than from
 * the extension. It hands each address to addEntry, which resolves relative addresses against the
 * playlist's own URL and marks the entry playable unless the address is itself a playlist.
 */
package com.garlano.player.utils;

import com.garlano.player.playlist.Playlist;
import com.garlano.player.playlist.PlaylistEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds playlists: a single media address, or the entries of a .pls, .m3u or .asx file.
 */
public final class MusicUtils {

    private static final Pattern PLS_FILE = Pattern.compile("(?i)^\\s*file\\d+\\s*=\\s*(.+)$");
    private static final Pattern ASX_REF = Pattern.compile("(?i)<ref\\s+href\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern HAS_SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:.*");
    private static final String[] PLAYLIST_EXTENSIONS = {".m3u", ".pls", ".asx"};

    private MusicUtils() {
    }

    /**
     * Marks the address playable without checking its extension.
     */
    public static Playlist storeFile(String url) {
        Playlist playlist = new Playlist();
        playlist.getPlaylistEntries().add(entry(url, true));
        return playlist;
    }

    public static Playlist getFilesInPlaylist(String url, InputStream input) throws IOException {
        Playlist playlist = new Playlist();
        URL base = new URL(url);
        // The whole stream is read as UTF-8 and closed together with the reader.
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        }
        String content = text.toString();
        // ASX takes priority whenever a ref href appears anywhere in the text. A fresh matcher
        // then walks every match in document order and keeps duplicates.
        if (ASX_REF.matcher(content).find()) {
            Matcher matcher = ASX_REF.matcher(content);
            while (matcher.find()) {
                addEntry(playlist, base, matcher.group(1));
            }
            return playlist;
        }
        boolean pls = content.trim().toLowerCase(Locale.US).startsWith("[playlist]");
        for (String line : content.split("\n")) {
            line = line.trim();
            if (pls) {
                Matcher matcher = PLS_FILE.matcher(line);
                if (matcher.matches()) {
                    addEntry(playlist, base, matcher.group(1).trim());
                }
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                addEntry(playlist, base, line);
            }
        }
        return playlist;
    }

    private static void addEntry(Playlist playlist, URL base, String address) throws IOException {
        // addresses of other schemes (mms, rtmp) are kept as written for the parser to judge
        String resolved = HAS_SCHEME.matcher(address).matches() ? address : new URL(base, address).toString();
        playlist.getPlaylistEntries().add(entry(resolved, !isPlaylistAddress(resolved)));
    }

    public static boolean isPlaylistAddress(String address) {
        String path = address.split("[?#]", 2)[0].toLowerCase(Locale.US);
        for (String extension : PLAYLIST_EXTENSIONS) {
            if (path.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An entry that is not playable has no "playable" key at all.
     */
    private static PlaylistEntry entry(String url, boolean playable) {
        PlaylistEntry entry = new PlaylistEntry();
        entry.set("uri", url);
        if (playable) {
            entry.set("playable", "true");
        }
        return entry;
    }
}
