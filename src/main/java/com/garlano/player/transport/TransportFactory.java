/*
 * Maps a protocol name to its transport, ignoring case; any other name, null included, throws
 * IllegalArgumentException.
 */
package com.garlano.player.transport;

/**
 * Picks the transport for a URL protocol.
 */
public final class TransportFactory {

    private TransportFactory() {
    }

    public static AbsTransport getTransport(String protocol) {
        if ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)) {
            return new HttpTransport();
        }
        throw new IllegalArgumentException("No transport for " + protocol);
    }
}
