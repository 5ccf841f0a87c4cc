/*
 * Holds a podcast playback event as plain fields copied out of a GDAOAppPodcastEvent, instead of
 * keeping the entity itself. getAll loads every row and copies each non-null one into a new
 * object. save does the reverse, building a fresh entity from the getters and inserting or
 * replacing it. Because values are copied both ways, changing an object has no effect on the
 * database until it is passed to save.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOAppPodcastEvent;

import java.util.ArrayList;
import java.util.List;

public class AppPodcastEvent {

    private Long mId;
    private Long mPodcastId;
    private Long mEpisodeId;
    private Long mTimePlayed;
    private String mStartDate;
    private String mPlayDate;
    /**
     * A primitive, so it is false until set and can never be null.
     */
    private boolean mSuccess;

    public AppPodcastEvent() {}

    /**
     * A null event leaves every field at its default: null, and false for mSuccess.
     */
    private AppPodcastEvent(GDAOAppPodcastEvent event) {
        if (event != null) {
            mId = event.getId();
            mPodcastId = event.getPodcast();
            mEpisodeId = event.getEpisode();
            mTimePlayed = event.getTime_played();
            mStartDate = event.getStart_date();
            mPlayDate = event.getPlay_date();
            mSuccess = event.getSuccess();
        }
    }

    /**
     * Deletes through the podcast DAO by entity, so callers need the GDAO object, not this wrapper
     * type.
     */
    public static void delete(DaoSession daoSession, GDAOAppPodcastEvent item) {
        daoSession.getGDAOAppPodcastEventDao().delete(item);
    }

    public static void deleteAll(DaoSession daoSession) {
        daoSession.getGDAOAppPodcastEventDao().deleteAll();
    }

    /**
     * Always returns a list, which is empty when loadAll returns null or no rows and never
     * contains null.
     */
    public static List<AppPodcastEvent> getAll(DaoSession daoSession) {
        List<AppPodcastEvent> podcastEvents = new ArrayList<>();
        List<GDAOAppPodcastEvent> tmpPodcastEvents = daoSession.getGDAOAppPodcastEventDao().loadAll();
        if (tmpPodcastEvents != null) {
            for (GDAOAppPodcastEvent tmpEvent : tmpPodcastEvents) {
                if (tmpEvent != null) {
                    podcastEvents.add(new AppPodcastEvent(tmpEvent));
                }
            }
        }
        return podcastEvents;
    }

    public static void save(DaoSession daoSession, AppPodcastEvent appPodcastEvent) {
        // mId is copied, so a loaded event replaces its own row and a new one (null id) is added.
        GDAOAppPodcastEvent dbPodcastEvent = new GDAOAppPodcastEvent();
        dbPodcastEvent.setId(appPodcastEvent.getId());
        dbPodcastEvent.setPodcast(appPodcastEvent.getPodcastId());
        dbPodcastEvent.setEpisode(appPodcastEvent.getEpisodeId());
        dbPodcastEvent.setTime_played(appPodcastEvent.getTimePlayed());
        dbPodcastEvent.setStart_date(appPodcastEvent.getStartDate());
        dbPodcastEvent.setPlay_date(appPodcastEvent.getPlayDate());
        dbPodcastEvent.setSuccess(appPodcastEvent.getSuccess());
        // Builds a new entity on each call, so nothing links it to the entity the event was loaded
        // from.
        daoSession.getGDAOAppPodcastEventDao().insertOrReplace(dbPodcastEvent);
    }

    public Long getEpisodeId() {
        return mEpisodeId;
    }

    public Long getId() {
        return mId;
    }

    public String getPlayDate() {
        return mPlayDate;
    }

    public Long getPodcastId() {
        return mPodcastId;
    }

    public String getStartDate() {
        return mStartDate;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean getSuccess() {
        return mSuccess;
    }

    public Long getTimePlayed() {
        return mTimePlayed;
    }

    public void setEpisodeId(Long mEpisodeId) {
        this.mEpisodeId = mEpisodeId;
    }

    public void setId(Long mId) {
        this.mId = mId;
    }

    public void setPlayDate(String mPlayDate) {
        this.mPlayDate = mPlayDate;
    }

    public void setPodcastId(Long mPodcastId) {
        this.mPodcastId = mPodcastId;
    }

    public void setStartDate(String mStartDate) {
        this.mStartDate = mStartDate;
    }

    /**
     * The argument must be non-null, because it is unboxed into the primitive field.
     */
    public void setSuccess(Boolean mSuccess) {
        this.mSuccess = mSuccess;
    }

    public void setTimePlayed(Long mTimePlayed) {
        this.mTimePlayed = mTimePlayed;
    }
}
