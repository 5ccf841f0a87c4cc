/*
 * Records song-change events and reads them back. report builds and inserts a new GDAOAppSongEvent
 * from a radio, a song, metadata and two timestamps. getAll wraps every loaded entity in an
 * AppSongEvent. Instances give getters and setters over the wrapped entity, but there is no save
 * method, so setters change only the in-memory entity. Both dates are stored as strings from
 * DateTimeHelpers.formatDateToServer.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOAppSongEvent;
import com.garlano.mytuner.dataprovider.helpers.DateTimeHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppSongEvent {

    private GDAOAppSongEvent mDbAppSongEvent;

    private AppSongEvent(GDAOAppSongEvent dbAppSongEvent) {
        mDbAppSongEvent = dbAppSongEvent;
    }

    /**
     * A null input gives null rather than an empty list, and null entities are dropped.
     */
    private static List<AppSongEvent> convertList(List<GDAOAppSongEvent> appSongEvents) {
        if (appSongEvents == null) return null;
        List<AppSongEvent> list = new ArrayList<>();
        for (GDAOAppSongEvent x: appSongEvents) {
            if (x != null) {
                list.add(new AppSongEvent(x));
            }
        }
        return list;
    }

    public static void deleteAll(DaoSession daoSession) {
        daoSession.getGDAOAppSongEventDao().deleteAll();
    }

    public static List<AppSongEvent> getAll(DaoSession daoSession) {
        List<GDAOAppSongEvent> items = daoSession.getGDAOAppSongEventDao().loadAll();
        return convertList(items);
    }

    public String getEndDate() {
        return mDbAppSongEvent.getEnd_date();
    }

    public long getId() {
        return mDbAppSongEvent.getId();
    }

    public String getMetadata() {
        return mDbAppSongEvent.getMetadata();
    }

    public long getRadio() {
        return mDbAppSongEvent.getRadio();
    }

    public long getSong() {
        return mDbAppSongEvent.getSong();
    }

    public String getStartDate() {
        return mDbAppSongEvent.getStart_date();
    }

    public boolean getWasZapping() {
        return mDbAppSongEvent.getWas_zapping();
    }

    /**
     * Nothing is written when the metadata is null or empty or the server selection date is null;
     * the method just returns.
     */
    public static void report(DaoSession daoSession, long radioId, long songId, String metadata, boolean tunedRadio, Date serverSelectionDate) {
        if (metadata == null || metadata.isEmpty()) return;
        if (serverSelectionDate == null) return;
        // Was zapping if the selection time is closer than 15s to the server selection time
        Date playerSelectionDate = DateTimeHelpers.getCurrentDate();
        // Example: a difference of 12000 ms is 12 s, so the event counts as zapping when
        // tunedRadio is true. toSeconds truncates, so 15999 ms still gives 15 and counts, and a
        // server date later than now gives a negative difference, which counts as well.
        long diff = playerSelectionDate.getTime() - serverSelectionDate.getTime();
        long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
        boolean wasZapping = tunedRadio && seconds <= 15;

        GDAOAppSongEvent item = new GDAOAppSongEvent();
        item.setRadio(radioId);
        item.setSong(songId);
        item.setMetadata(metadata);
        item.setWas_zapping(wasZapping);
        // The start is the server selection time and the end is the current player time, the same
        // two values used for the difference above.
        item.setStart_date(DateTimeHelpers.formatDateToServer(serverSelectionDate));
        item.setEnd_date(DateTimeHelpers.formatDateToServer(playerSelectionDate));
        // A plain insert, so each call adds a new row.
        daoSession.getGDAOAppSongEventDao().insert(item);
    }

    public void setEndDate(String end_date) {
        mDbAppSongEvent.setEnd_date(end_date);
    }

    public void setId(long id) {
        mDbAppSongEvent.setId(id);
    }

    public void setMetadata(String metadata) {
        mDbAppSongEvent.setMetadata(metadata);
    }

    public void setRadio(long radio) {
        mDbAppSongEvent.setRadio(radio);
    }

    public void setSong(long song) {
        mDbAppSongEvent.setSong(song);
    }

    public void setStartDate(String start_date) {
        mDbAppSongEvent.setStart_date(start_date);
    }

    public void setWasZapping(Boolean was_zapping) {
        mDbAppSongEvent.setWas_zapping(was_zapping);
    }

    /**
     * Private, like the wrapping constructor, so outside code gets instances only from getAll.
     */
    private AppSongEvent() {
        mDbAppSongEvent = new GDAOAppSongEvent();
    }

}
