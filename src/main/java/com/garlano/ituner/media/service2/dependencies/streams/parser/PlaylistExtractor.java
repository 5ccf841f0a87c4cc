/*
 * Opens a URL with the transport for its protocol and follows redirects recursively. When the
 * transport marks the response as a potential playlist, it reads the entries from the open
 * connection; otherwise, and on any exception, it falls back to MusicUtils.storeFile with the URL.
 * Each recursion level closes its own transport in finally.
 */
package com.garlano.ituner.media.service2.dependencies.streams.parser;

import android.util.Log;

import com.garlano.player.playlist.Playlist;
import com.garlano.player.transport.AbsTransport;
import com.garlano.player.transport.TransportFactory;
import com.garlano.player.utils.MusicUtils;

import java.net.URL;

public class PlaylistExtractor {

    private final static String TAG = PlaylistExtractor.class.getSimpleName();

    private static final int MAX_REDIRECTS = 5;

    private PlaylistExtractor() {
    } // Avoid instance creation

    public static Playlist processUrl(String inputUrl) {
        return processUrl(inputUrl, 0);
    }

    private static Playlist processUrl(String inputUrl, int redirectCount) {
        Playlist playlist = null;
        AbsTransport transport = null;
        try {
            URL url = new URL(inputUrl);
            transport = TransportFactory.getTransport(url.getProtocol());
            transport.setURL(url);
            transport.connect();

            final String redirectUrl = transport.getRedirectLocation();
            if (redirectUrl != null && !redirectUrl.isEmpty()) {
                // The count starts at 0 and rises per hop, so at most five redirects are followed;
                // a sixth redirect stops the chain and stores the current URL instead.
                if (redirectCount < MAX_REDIRECTS) {
                    playlist = processUrl(redirectUrl, redirectCount + 1);
                } else {
                    playlist = MusicUtils.storeFile(inputUrl);
                }
            } else if (transport.isPotentialPlaylist()) {
                playlist = MusicUtils.getFilesInPlaylist(inputUrl, transport.getConnection());
            } else {
                playlist = MusicUtils.storeFile(inputUrl);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            playlist = MusicUtils.storeFile(inputUrl);
        } finally {
            // Runs after any inner call returns, so outer connections stay open while the redirect
            // chain is followed.
            AbsTransport.safeClose(transport);
            Log.e(TAG, "transport closed");
        }

        return playlist;
    }

}
