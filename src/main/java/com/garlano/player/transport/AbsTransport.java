package com.garlano.player.transport;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A connection to a stream address, opened to find out whether it redirects or holds a playlist.
 */
public abstract class AbsTransport {

    protected URL url;

    public void setURL(URL url) {
        this.url = url;
    }

    public abstract void connect() throws IOException;

    /** @return where the address redirects to, or null when it does not */
    public abstract String getRedirectLocation();

    public abstract boolean isPotentialPlaylist();

    public abstract InputStream getConnection() throws IOException;

    protected abstract void close();

    /**
     * A null transport is ignored. Only RuntimeException is caught, since close declares no
     * checked exceptions.
     */
    public static void safeClose(AbsTransport transport) {
        if (transport == null) {
            return;
        }
        try {
            transport.close();
        } catch (RuntimeException ignored) {
            // nothing left to release
        }
    }
}
