/*
 * Treats every URL as a non-playlist, returning it unchanged as skipped.
 */
package com.garlano.ituner.media.service2.dependencies.streams.parser;

public class NoopPlaylistParser implements PlaylistParser {

    @Override
    public ParseResult parsePlaylist(String url) {
        return ParseResult.getSkipped(url);
    }

}
