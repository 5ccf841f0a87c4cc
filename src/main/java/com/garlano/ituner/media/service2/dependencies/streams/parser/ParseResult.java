/*
 * Holds the outcome of parsing one URL: a RESULT_* code and only the fields its factory sets, with
 * the rest left null. A success carries the direct and playlist URL lists, a skip carries the URL
 * to play as is, and an error carries the URL that failed. The private constructor means instances
 * come only from the three factories.
 */
package com.garlano.ituner.media.service2.dependencies.streams.parser;

import java.util.List;

public class ParseResult {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_SKIPPED = 1;
    public static final int RESULT_ERROR = 2;

    /**
     * Selects which getters return data; for example, getSkippedStream is null unless this is
     * RESULT_SKIPPED.
     */
    private int resultType;
    private List<String> directStream;
    /**
     * Nested playlist URLs that the selector queues for further parsing.
     */
    private List<String> playlistStreams;
    private String skippedStream;
    private String failingUri;

    private ParseResult() {
    }

    // Builder-ish methods

    public static ParseResult getSuccess(List<String> directStream, List<String> playlistStreams) {
        ParseResult result = new ParseResult();
        result.resultType = RESULT_SUCCESS;
        result.directStream = directStream;
        result.playlistStreams = playlistStreams;
        return result;
    }

    public static ParseResult getSkipped(String skippedStream) {
        ParseResult result = new ParseResult();
        result.resultType = RESULT_SKIPPED;
        result.skippedStream = skippedStream;
        return result;
    }

    public static ParseResult getError(String failingUri) {
        ParseResult result = new ParseResult();
        result.resultType = RESULT_ERROR;
        result.failingUri = failingUri;
        return result;
    }

    // Getters

    public List<String> getDirectStreams() {
        return directStream;
    }

    public String getFailingUri() {
        return failingUri;
    }

    public List<String> getPlaylistStreams() {
        return playlistStreams;
    }

    public int getResultType() {
        return resultType;
    }

    public String getSkippedStream() {
        return skippedStream;
    }
}
