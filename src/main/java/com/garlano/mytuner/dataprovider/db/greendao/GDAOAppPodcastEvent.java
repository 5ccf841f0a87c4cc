/*
 * Holds one row of the "app_podcast_events" table: a row id, podcast and episode references, a
 * time_played count, start and play date strings, and a success flag. GDAOAppPodcastEventDao
 * builds it from a cursor with the full constructor or the setters, and reads its getters when
 * binding statements. All fields are boxed, so null means a NULL column.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "app_podcast_events".
 */
public class GDAOAppPodcastEvent {

    /**
     * Null before insertion; the DAO sets it from the SQLite row id after an insert.
     */
    private Long id;
    private Long podcast;
    private Long episode;
    /**
     * Stored as an INTEGER column with no unit implied by the code.
     */
    private Long time_played;
    private String start_date;
    private String play_date;
    private Boolean success;

    public GDAOAppPodcastEvent() {
    }

    /**
     * Parameter order matches table columns 0 to 6, which the DAO's readEntity passes
     * positionally; three adjacent Long parameters make a swap easy to miss.
     */
    public GDAOAppPodcastEvent(Long id, Long podcast, Long episode, Long time_played, String start_date, String play_date, Boolean success) {
        this.id = id;
        this.podcast = podcast;
        this.episode = episode;
        this.time_played = time_played;
        this.start_date = start_date;
        this.play_date = play_date;
        this.success = success;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPodcast() {
        return podcast;
    }

    public void setPodcast(Long podcast) {
        this.podcast = podcast;
    }

    public Long getEpisode() {
        return episode;
    }

    public void setEpisode(Long episode) {
        this.episode = episode;
    }

    public Long getTime_played() {
        return time_played;
    }

    public void setTime_played(Long time_played) {
        this.time_played = time_played;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getPlay_date() {
        return play_date;
    }

    public void setPlay_date(String play_date) {
        this.play_date = play_date;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

}
