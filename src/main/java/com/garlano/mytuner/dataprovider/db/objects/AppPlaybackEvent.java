/*
 * Wraps a GDAOAppPlaybackEvent behind camel-case getters and setters, and adds static helpers that
 * load, delete and clear the playback-event table through a DaoSession. Every accessor reads or
 * writes the wrapped entity directly, so values set through the setters reach the database only
 * when save is called. save inserts the row or replaces the one with the same id. getAll turns the
 * loaded entities into wrappers and drops any null entries.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOAppPlaybackEvent;

import java.util.ArrayList;
import java.util.List;

public class AppPlaybackEvent {

    /**
     * The wrapper holds the very entity it was given, not a copy, so setters change that entity.
     */
    private final GDAOAppPlaybackEvent mDbAppPlaybackEvent;

    private AppPlaybackEvent(GDAOAppPlaybackEvent dbAppPlaybackEvent) {
        mDbAppPlaybackEvent = dbAppPlaybackEvent;
    }

    /**
     * A null input gives null, not an empty list; null elements are skipped, so [a, null, b]
     * yields two wrappers.
     */
    private static List<AppPlaybackEvent> convertList(List<GDAOAppPlaybackEvent> appPlaybackEvents) {
        if (appPlaybackEvents == null) return null;
        List<AppPlaybackEvent> list = new ArrayList<>();
        for (GDAOAppPlaybackEvent x: appPlaybackEvents) {
            if (x != null) {
                list.add(new AppPlaybackEvent(x));
            }
        }
        return list;
    }

    public String getEndDate() {
        return mDbAppPlaybackEvent.getEnd_date();
    }

    public String getErrorCode() {
        return mDbAppPlaybackEvent.getError_code();
    }

    public String getErrorDescription() {
        return mDbAppPlaybackEvent.getError_description();
    }

    public String getErrorDomain() {
        return mDbAppPlaybackEvent.getError_domain();
    }

    public long getId() {
        return mDbAppPlaybackEvent.getId();
    }

    public boolean getMetadata() {
        return mDbAppPlaybackEvent.getMetadata();
    }

    public String getPlayDate() {
        return mDbAppPlaybackEvent.getPlay_date();
    }

    public long getRadio() {
        return mDbAppPlaybackEvent.getRadio();
    }

    public String getSource() {
        return mDbAppPlaybackEvent.getSource();
    }

    public String getStartDate() {
        return mDbAppPlaybackEvent.getStart_date();
    }

    public long getStream() {
        return mDbAppPlaybackEvent.getStream();
    }

    public String getStreamUrl() {
        return mDbAppPlaybackEvent.getStream_url();
    }

    public boolean getSuccess() {
        return mDbAppPlaybackEvent.getSuccess();
    }

    /**
     * Takes the raw entity, not a wrapper, and goes through the session's generic delete, which
     * picks the DAO from the entity's class.
     */
    public static void delete(DaoSession daoSession, GDAOAppPlaybackEvent item) {
        daoSession.delete(item);
    }

    public static void deleteAll(DaoSession daoSession) {
        daoSession.getGDAOAppPlaybackEventDao().deleteAll();
    }

    /**
     * Passes on convertList's result, so this can be null when loadAll returns null.
     */
    public static List<AppPlaybackEvent> getAll(DaoSession daoSession) {
        List<GDAOAppPlaybackEvent> items = daoSession.getGDAOAppPlaybackEventDao().loadAll();
        return convertList(items);
    }

    /**
     * insertOrReplace overwrites the row whose id matches, or adds a new row when there is none.
     */
    public void save(DaoSession daoSession) {
        daoSession.getGDAOAppPlaybackEventDao().insertOrReplace(mDbAppPlaybackEvent);
    }

    public void setEndDate(String end_date) {
        mDbAppPlaybackEvent.setEnd_date(end_date);
    }

    public void setErrorCode(String error_code) {
        mDbAppPlaybackEvent.setError_code(error_code);
    }

    public void setErrorDescription(String error_description) {
        mDbAppPlaybackEvent.setError_description(error_description);
    }

    public void setErrorDomain(String error_domain) {
        mDbAppPlaybackEvent.setError_domain(error_domain);
    }

    public void setId(long id) {
        mDbAppPlaybackEvent.setId(id);
    }

    public void setMetadata(boolean metadata) {
        mDbAppPlaybackEvent.setMetadata(metadata);
    }

    public void setPlayDate(String play_date) {
        mDbAppPlaybackEvent.setPlay_date(play_date);
    }

    public void setRadio(long radio) {
        mDbAppPlaybackEvent.setRadio(radio);
    }

    public void setSource(String source) {
        mDbAppPlaybackEvent.setSource(source);
    }

    public void setStartDate(String start_date) {
        mDbAppPlaybackEvent.setStart_date(start_date);
    }

    public void setStream(long stream) {
        mDbAppPlaybackEvent.setStream(stream);
    }

    public void setStreamUrl(String stream_url) {
        mDbAppPlaybackEvent.setStream_url(stream_url);
    }

    public void setSuccess(boolean success) {
        mDbAppPlaybackEvent.setSuccess(success);
    }

    /**
     * Starts from an empty entity that the setters fill in before save.
     */
    public AppPlaybackEvent() {
        mDbAppPlaybackEvent = new GDAOAppPlaybackEvent();
    }

}
