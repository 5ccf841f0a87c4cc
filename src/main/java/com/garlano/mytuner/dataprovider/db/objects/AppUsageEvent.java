/*
 * Records app session start and end events and reads them back. The two create methods each insert
 * a new GDAOAppUsageEvent, with the startup flag telling a start (true) from an end (false) and
 * the date formatted by DateTimeHelpers.formatDateToServer. A session thus shows up as rows
 * sharing one session id. getAll wraps each loaded entity in an AppUsageEvent whose accessors read
 * and write that entity.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOAppUsageEvent;
import com.garlano.mytuner.dataprovider.helpers.DateTimeHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppUsageEvent {

    /**
     * The entity itself is held, not a copy, so setters change it directly.
     */
    private final GDAOAppUsageEvent mDbAppUsageEvent;

    private AppUsageEvent(GDAOAppUsageEvent dbAppUsageEvent) {
        mDbAppUsageEvent = dbAppUsageEvent;
    }

    /**
     * A null input gives null, not an empty list, and null entries are skipped.
     */
    private static List<AppUsageEvent> convertList(List<GDAOAppUsageEvent> appUsageEvents) {
        if (appUsageEvents == null) return null;
        List<AppUsageEvent> list = new ArrayList<>();
        for (GDAOAppUsageEvent x: appUsageEvents) {
            if (x != null) {
                list.add(new AppUsageEvent(x));
            }
        }
        return list;
    }

    public String getDate() {
        return mDbAppUsageEvent.getDate();
    }

    public long getId() {
        return mDbAppUsageEvent.getId();
    }

    public String getSessionId() {
        return mDbAppUsageEvent.getSession_id();
    }

    public boolean getStartup() {
        return mDbAppUsageEvent.getStartup();
    }

    public static void createSessionEndEvent(DaoSession daoSession, String sessionId, Date date) {
        GDAOAppUsageEvent endEvent = new GDAOAppUsageEvent();
        // Concatenating with "" stores the text "null" when sessionId is null, so the column never
        // holds SQL NULL.
        endEvent.setSession_id(sessionId + "");
        endEvent.setDate(DateTimeHelpers.formatDateToServer(date));
        endEvent.setStartup(false);
        // A plain insert, so each call adds a row, even for a session id already stored.
        daoSession.getGDAOAppUsageEventDao().insert(endEvent);
    }

    public static void createSessionStartupEvent(DaoSession daoSession, String sessionId, Date date) {
        GDAOAppUsageEvent startupEvent = new GDAOAppUsageEvent();
        startupEvent.setSession_id(sessionId + "");
        startupEvent.setDate(DateTimeHelpers.formatDateToServer(date));
        startupEvent.setStartup(true);
        // Same as the end event apart from the startup flag, which is true here.
        daoSession.getGDAOAppUsageEventDao().insert(startupEvent);
    }

    public static void deleteAll(DaoSession daoSession) {
        daoSession.getGDAOAppUsageEventDao().deleteAll();
    }

    public static List<AppUsageEvent> getAll(DaoSession daoSession) {
        List<GDAOAppUsageEvent> items = daoSession.getGDAOAppUsageEventDao().loadAll();
        return convertList(items);
    }

    public void setDate(String date) {
        mDbAppUsageEvent.setDate(date);
    }

    public void setId(long id) {
        mDbAppUsageEvent.setId(id);
    }

    public void setSessionId(String session_id) {
        mDbAppUsageEvent.setSession_id(session_id);
    }

    public void setStartup(boolean startup) {
        mDbAppUsageEvent.setStartup(startup);
    }

    /**
     * There is no save method, so an instance built here changes only its in-memory entity.
     */
    public AppUsageEvent() {
        mDbAppUsageEvent = new GDAOAppUsageEvent();
    }

}
