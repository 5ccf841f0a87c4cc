/*
 * Holds one row of app_usage_events in memory: a nullable key, a session id and a date kept as
 * strings, and a startup flag. GDAOAppUsageEventDao builds it from cursor rows and reads its
 * getters when it writes a row.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "app_usage_events".
 */
public class GDAOAppUsageEvent {

    /**
     * Null until the row is inserted, when the DAO copies in the id that SQLite assigned.
     */
    private Long id;
    private String session_id;
    private String date;
    /**
     * Boxed so that a missing flag stays null instead of turning into false.
     */
    private Boolean startup;

    public GDAOAppUsageEvent() {
    }

    public GDAOAppUsageEvent(Long id, String session_id, String date, Boolean startup) {
        this.id = id;
        this.session_id = session_id;
        this.date = date;
        this.startup = startup;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Boolean getStartup() {
        return startup;
    }

    public void setStartup(Boolean startup) {
        this.startup = startup;
    }

}
