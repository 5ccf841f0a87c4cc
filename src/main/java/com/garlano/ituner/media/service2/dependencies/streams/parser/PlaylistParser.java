package com.garlano.ituner.media.service2.dependencies.streams.parser;

/**
 * Turns a stream address into the addresses it stands for.
 */
public interface PlaylistParser {

    /**
     * Takes one stream address and returns what it resolves to as a ParseResult.
     */
    ParseResult parsePlaylist(String url);
}
