/*
 * Hands out stream URLs one per loadNextStream call from a list of StreamWrappers, which prepare
 * must supply first. Each wrapper's URLs go into a FIFO queue and run through the PlaylistParser:
 * a non-playlist URL is returned as is, nested playlist URLs are appended to the queue, and direct
 * streams are pushed onto a stack that later calls drain before parsing more. When a wrapper runs
 * dry, the next one is taken; once none are left, a LoadResult with code 1 and no stream is
 * returned. OnSelectorEvent hears when selection starts and when each wrapper begins and ends.
 */
package com.garlano.ituner.media.service2.dependencies.streams;

import com.garlano.ituner.media.service2.dependencies.streams.parser.ParseResult;
import com.garlano.ituner.media.service2.dependencies.streams.parser.PlaylistParser;
import com.garlano.mytuner.dataprovider.db.objects.StreamWrapper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Stack;

public class MyTunerStreamSelector implements StreamSelector {

    /**
     * Guards every field below; prepare also holds the instance monitor.
     */
    private final Object stateLock = new Object();
    private PlaylistParser parser;

    /**
     * Wrappers not yet started; it stays null until prepare runs, which loadNextStream uses to
     * detect a missing prepare.
     */
    private Queue<StreamWrapper> wrappers;
    /**
     * Makes onBeginSelector fire only on the first loadNextStream after each prepare.
     */
    private boolean sentFirstElement;

    private StreamWrapper currentWrapper;
    /**
     * URLs of the current wrapper still to parse, taken in FIFO order.
     */
    private Queue<String> nonParsedStreams;
    /**
     * Direct streams from parsed playlists, popped LIFO: pushing [a, b] serves b first, then a.
     */
    private Stack<String> parsedStreams;

    public MyTunerStreamSelector(PlaylistParser parser) {
        this.parser = parser;
    }

    /**
     * Drains the wrapper destructively, since each unresolved entry is removed after it is read,
     * so a second call on the same wrapper yields an empty list; null single URLs are dropped.
     */
    private static List<String> getAllUrlsFromWrapper(StreamWrapper wrapper) {
        List<String> streamUrls = new ArrayList<>();
        while (wrapper.hasUnresolved()) {
            final String url = wrapper.getNextUnresolved().getSingleURL();
            if (url != null) {
                streamUrls.add(url);
            }
            wrapper.removeNextUnresolved();
        }
        return streamUrls;
    }

    /**
     * @return a stream if a non-used stream was present, NULL otherwise
     */
    private LoadResult processNonParsedStreams(OnSelectorEvent event) {
        // Polls until one URL yields a result: skipped URLs are used as is, errored ones are
        // discarded, and a success queues its playlist URLs and pops one direct stream. A success
        // with no direct streams keeps the loop going.
        LoadResult loadResult = null;
        while (!nonParsedStreams.isEmpty()) {
            String nonParsedStream = nonParsedStreams.poll();
            ParseResult rslt = parser.parsePlaylist(nonParsedStream);
            switch (rslt.getResultType()) {
                case ParseResult.RESULT_SKIPPED:
                    // nonParsedStream was not a playlist
                    loadResult = new LoadResult(0, rslt.getSkippedStream(), this.currentWrapper);
                    break;
                case ParseResult.RESULT_ERROR:
                    break;

                case ParseResult.RESULT_SUCCESS:
                    // get all streams; add playlistStreams to reprocess them
                    // after current one, add directStreams to queue
                    nonParsedStreams.addAll(rslt.getPlaylistStreams());
                    parsedStreams.addAll(rslt.getDirectStreams());
                    // get next url from queue
                    if (!parsedStreams.empty()) {
                        loadResult = new LoadResult(0, parsedStreams.pop(), this.currentWrapper);
                    }
                    break;
            }
            // Stops at the first usable URL, so the rest of the queue and stack stay for later
            // calls.
            if (loadResult != null) {
                break;
            }
        }

        // The end event fires only when this wrapper's queue is fully drained without a usable
        // URL.
        if (loadResult == null) {
            if (event != null) {
                event.onEndReadingWrapper(this.currentWrapper);
            }
        }
        return loadResult;
    }

    public StreamWrapper getCurrentWrapper() {
        synchronized (this.stateLock) {
            return currentWrapper;
        }
    }

    public LoadResult loadNextStream(OnSelectorEvent event) {
        synchronized (this.stateLock) {
            if (this.wrappers == null) {
                // A call before any prepare fails here rather than on a null queue.
                throw new RuntimeException("Stream selector was not initialized - " +
                        "call prepare() before loadNextStream()");
            }

            if (!this.sentFirstElement) {
                this.sentFirstElement = true;
                event.onBeginSelector();
            }

            // Leftover direct streams are served first; parsing resumes only once the stack is
            // empty.
            if ((this.parsedStreams == null) || this.parsedStreams.empty()) {
                // 1. try and process all of the current wrapper's streams
                if (this.nonParsedStreams != null) {
                    LoadResult rslt = processNonParsedStreams(event);
                    if (rslt != null) {
                        return rslt;
                    }
                }
                // 2. while queue of wrappers not empty, poll wrapper to current,
                // get its queue and try and process it
                while (!this.wrappers.isEmpty()) {
                    currentWrapper = wrappers.poll();
                    if (event != null) {
                        event.onBeginReadingWrapper(currentWrapper);
                    }
                    // Each wrapper gets a fresh queue and stack, so nothing carries over from the
                    // previous one.
                    this.nonParsedStreams = new LinkedList<>(getAllUrlsFromWrapper(currentWrapper));
                    this.parsedStreams = new Stack<>();

                    LoadResult rslt = processNonParsedStreams(event);
                    if (rslt != null) {
                        return rslt;
                    }
                }
                // 3. provide the end status
                return new LoadResult(1, null, null);
            }

            // Returns a direct stream left from an earlier playlist of the same wrapper, without
            // parsing.
            return new LoadResult(0, this.parsedStreams.pop(), this.currentWrapper);
        }
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the queue, and resets
     * all progress so selection restarts at the first wrapper.
     */
    public synchronized void prepare(List<StreamWrapper> wrappers) {
        synchronized (this.stateLock) {
            // create queue
            this.wrappers = new LinkedList<>(wrappers);

            // Lets onBeginSelector fire again on the next loadNextStream.
            this.sentFirstElement = false;

            this.currentWrapper = null;
            this.nonParsedStreams = null;
            this.parsedStreams = null;
        }
    }

}
