/*
 * Holds the candidate URLs for one stream while playback is attempted, and records the outcome as
 * an AppPlaybackEvent. Unresolved URLs wait in a FIFO queue and resolved ones on a LIFO stack. The
 * caller peeks at the next entry with getNextResolved or getNextUnresolved, uses it, then removes
 * it with the matching remove method. didFail turns true once both collections are empty. The
 * start, play and end dates are each set at most once, and reportError or reportSuccess formats
 * them and saves an event through the given DaoSession.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.helpers.DateTimeHelpers;

import java.util.Date;
import java.util.EmptyStackException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

public class StreamWrapper {
    /**
     * Resolved URLs form a stack, so the most recently added one is tried first; getNextResolved
     * peeks and removeNextResolved pops that same top entry.
     */
    private Stack<URLWrapper> mResolvedUrls;
    /**
     * Unresolved URLs are used in insertion order; both constructors seed the queue with the URL
     * passed in.
     */
    private Queue<URLWrapper> mUnresolvedUrls;
    private Date mPlayDate;
    private Date mStartDate;
    private Date mEndDate;
    /**
     * -1 marks a wrapper built without a stream id; both report methods return at once in that
     * case, so nothing is saved.
     */
    private long mStreamId = -1;
    private boolean mDidPlay = false;
    private boolean mHasMetadata = false;

    public StreamWrapper(long streamId, URLWrapper unresolved) {
        mResolvedUrls = new Stack<>();
        mUnresolvedUrls = new LinkedList<>();

        mStreamId = streamId;

        mUnresolvedUrls.add(unresolved);
    }

    /**
     * Leaves mStreamId at -1, so reports from a wrapper built here are never persisted.
     */
    public StreamWrapper(URLWrapper unresolved){
        mResolvedUrls = new Stack<>();
        mUnresolvedUrls = new LinkedList<>();

        mUnresolvedUrls.add(unresolved);
    }

    public void addResolved(URLWrapper ur) {
        if (mResolvedUrls != null) {
            mResolvedUrls.push(ur);
        }
    }

    public void addUnresolved(URLWrapper ur) {
        if (mUnresolvedUrls != null) {
            mUnresolvedUrls.add(ur);
        }
    }

    /**
     * Failure means nothing is left to try. For example, once the only seeded unresolved URL has
     * been polled and no resolved URL was added, both collections are empty and this returns true.
     */
    public boolean didFail() {
        return mResolvedUrls == null || mUnresolvedUrls == null ||
                (mResolvedUrls.isEmpty() && mUnresolvedUrls.isEmpty());
    }

    public boolean didPlay() { return mDidPlay; }

    /**
     * Only peeks: the entry stays until removeNextResolved, so repeated calls return the same
     * wrapper, and null once the stack is empty.
     */
    public URLWrapper getNextResolved() {
        if (!mResolvedUrls.isEmpty()) {
            return mResolvedUrls.peek();
        }

        return null;
    }

    public URLWrapper getNextUnresolved() {
        if (!mUnresolvedUrls.isEmpty()) {
            return mUnresolvedUrls.peek();
        }

        return null;
    }

    public boolean hasResolved() {
        return mResolvedUrls != null && !mResolvedUrls.empty();
    }

    public boolean hasUnresolved() {
        return mUnresolvedUrls != null && !mUnresolvedUrls.isEmpty();
    }

    /**
     * Popping an empty stack is caught and printed instead of propagating.
     */
    public void removeNextResolved() {
        try {
            mResolvedUrls.pop();
        } catch (EmptyStackException e) {
            e.printStackTrace();
        }
    }

    /**
     * poll returns null on an empty queue, so calling this with nothing left is harmless.
     */
    public void removeNextUnresolved() {
        mUnresolvedUrls.poll();
    }

    /**
     * Saves an unsuccessful event only when the stream id is known, the wrapper has failed (both
     * collections empty) and the stream row exists; otherwise it does nothing.
     */
    public void reportError(final DaoSession daoSession,
                            final String domain,
                            final String desc,
                            final String causeModule) {
        if (mStreamId == -1) {
            return;
        }

        final Stream stream = Stream.get(daoSession, mStreamId);
        if (didFail() && stream != null) {
            // Fixes the end time at the first report; a later report keeps that earlier value.
            setEndDateToNow();

            String formattedStartDate = DateTimeHelpers.formatDateToServer(mStartDate);
            String formattedEndDate = DateTimeHelpers.formatDateToServer(mEndDate);
            String formattedPlayDate = DateTimeHelpers.formatDateToServer(mPlayDate);

            final AppPlaybackEvent event = new AppPlaybackEvent();
            event.setErrorCode("");
            event.setErrorDomain(domain);
            event.setErrorDescription(desc);
            event.setStream(mStreamId);
            event.setSuccess(false);
            event.setRadio(stream.getRadio());
            event.setStartDate(formattedStartDate);
            event.setEndDate(formattedEndDate);
            // When the play date formats to an empty string, the start date is reported as the
            // play date instead.
            event.setPlayDate(!formattedPlayDate.equals("") ? formattedPlayDate : formattedStartDate);
            event.setMetadata(mHasMetadata);
            event.setSource(causeModule);
            event.save(daoSession);
        }
    }

    /**
     * Unlike reportError, this saves whether or not didFail is true, needing only a known id and
     * an existing stream row; the error fields are left as empty strings.
     */
    public void reportSuccess(final DaoSession daoSession,
                              final String causeModule) {
        if (mStreamId == -1) {
            return;
        }

        final Stream stream = Stream.get(daoSession, mStreamId);
        if (stream == null) {
            return;
        }

        setEndDateToNow();

        String formattedStartDate = DateTimeHelpers.formatDateToServer(mStartDate);
        String formattedEndDate = DateTimeHelpers.formatDateToServer(mEndDate);
        String formattedPlayDate = DateTimeHelpers.formatDateToServer(mPlayDate);

        final AppPlaybackEvent event = new AppPlaybackEvent();
        event.setErrorCode("");
        event.setErrorDomain("");
        event.setErrorDescription("");
        event.setStream(mStreamId);
        event.setSuccess(true);
        event.setRadio(stream.getRadio());
        event.setStartDate(formattedStartDate);
        event.setEndDate(formattedEndDate);
        event.setPlayDate(!formattedPlayDate.equals("") ? formattedPlayDate : formattedStartDate);
        event.setMetadata(mHasMetadata);
        event.setSource(causeModule);
        event.save(daoSession);
    }

    /**
     * Also flags the current top resolved URL, so call it while the URL that played is still on
     * top, before removeNextResolved pops it.
     */
    public void setDidPlay(boolean didPlay) {
        mDidPlay = didPlay;

        final URLWrapper urlWrapper = getNextResolved();
        if (urlWrapper != null) {
            urlWrapper.setDidPlay(didPlay);
        }
    }

    /**
     * Like the other two setXToNow methods, only the first call records a time, so later calls
     * never move the timestamp.
     */
    public void setEndDateToNow() {
        if (mEndDate == null) {
            mEndDate = DateTimeHelpers.getCurrentDate();
        }
    }

    public void setHasMetadata(boolean hasMetadata) {
        mHasMetadata = hasMetadata;
    }

    public void setPlayDateToNow() {
        if (mPlayDate == null) {
            mPlayDate = DateTimeHelpers.getCurrentDate();
        }
    }

    public void setStartDateToNow() {
        if (mStartDate == null) {
            mStartDate = DateTimeHelpers.getCurrentDate();
        }
    }
}
