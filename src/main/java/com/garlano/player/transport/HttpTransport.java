/*
 * Opens the connection for the inherited url and tells the caller what the response holds.
 * connect() must run first, because the other methods read the connection it creates. It sends the
 * request, turns a 3xx response into an absolute redirect address, and throws on 4xx and 5xx
 * codes.
 */
package com.garlano.player.transport;

import com.garlano.player.utils.MusicUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * HTTP(S) transport: redirects are reported, not followed, so the caller can count them.
 */
public class HttpTransport extends AbsTransport {

    /**
     * Used for both the connect timeout and each read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 10000;
    private static final String[] PLAYLIST_TYPES = {"mpegurl", "scpls", "x-ms-asf", "text/"};

    private HttpURLConnection connection;
    private String redirectLocation;

    @Override
    public void connect() throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        int code = connection.getResponseCode();
        // A 3xx without a Location header leaves redirectLocation null, as do all codes below 300.
        if (code >= 300 && code < 400) {
            String location = connection.getHeaderField("Location");
            if (location != null) {
                redirectLocation = new URL(url, location).toString();
            }
        } else if (code >= 400) {
            throw new IOException("HTTP " + code + " for " + url);
        }
    }

    @Override
    public String getRedirectLocation() {
        return redirectLocation;
    }

    @Override
    public boolean isPotentialPlaylist() {
        String type = connection.getContentType();
        type = type == null ? "" : type.toLowerCase(Locale.US);
        // Playlist types are checked before the audio/video rule, so audio/x-mpegurl counts as a
        // playlist while audio/mpeg does not.
        for (String playlistType : PLAYLIST_TYPES) {
            if (type.contains(playlistType)) {
                return true;
            }
        }
        if (type.startsWith("audio/") || type.startsWith("video/")) {
            return false;
        }
        // A missing type, or one such as application/octet-stream, falls back to the extension of
        // the url path.
        return MusicUtils.isPlaylistAddress(url.getPath());
    }

    @Override
    public InputStream getConnection() throws IOException {
        return connection.getInputStream();
    }

    @Override
    protected void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
