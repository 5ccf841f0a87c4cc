/*
 * Holds one row of the "app_playback_events" table as a plain mutable object: a row id, radio and
 * stream references, the stream URL, a success flag, three date strings, an error code, domain and
 * description, a metadata flag and a source string. GDAOAppPlaybackEventDao fills it from a cursor
 * through the full constructor or the setters. It reads the getters back when binding an insert or
 * update. Every field is a boxed type, so null stands for a NULL column rather than for zero or
 * false.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "app_playback_events".
 */
public class GDAOAppPlaybackEvent {

    /**
     * Null until the row is inserted, at which point the DAO's updateKeyAfterInsert writes the new
     * row id here; inserting with a null id leaves the choice of key to the table's AUTOINCREMENT.
     */
    private Long id;
    private Long radio;
    private Long stream;
    private String stream_url;
    private Boolean success;
    /**
     * The three date fields are kept as strings, exactly as stored in TEXT columns; nothing here
     * parses or checks their format.
     */
    private String start_date;
    private String end_date;
    private String play_date;
    private String error_code;
    private String error_domain;
    private String error_description;
    /**
     * A Boolean like success, stored by the DAO as INTEGER 1 or 0 and read back as true for any
     * nonzero value.
     */
    private Boolean metadata;
    private String source;

    public GDAOAppPlaybackEvent() {
    }

    /**
     * Parameter order follows table columns 0 to 12, which readEntity relies on when it passes
     * cursor values positionally. Reordering these parameters would quietly put values into the
     * wrong fields, because many adjacent parameters share the String type and the compiler would
     * not catch the swap.
     */
    public GDAOAppPlaybackEvent(Long id, Long radio, Long stream, String stream_url, Boolean success, String start_date, String end_date, String play_date, String error_code, String error_domain, String error_description, Boolean metadata, String source) {
        this.id = id;
        this.radio = radio;
        this.stream = stream;
        this.stream_url = stream_url;
        this.success = success;
        this.start_date = start_date;
        this.end_date = end_date;
        this.play_date = play_date;
        this.error_code = error_code;
        this.error_domain = error_domain;
        this.error_description = error_description;
        this.metadata = metadata;
        this.source = source;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRadio() {
        return radio;
    }

    public void setRadio(Long radio) {
        this.radio = radio;
    }

    public Long getStream() {
        return stream;
    }

    public void setStream(Long stream) {
        this.stream = stream;
    }

    public String getStream_url() {
        return stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getPlay_date() {
        return play_date;
    }

    public void setPlay_date(String play_date) {
        this.play_date = play_date;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_domain() {
        return error_domain;
    }

    public void setError_domain(String error_domain) {
        this.error_domain = error_domain;
    }

    public String getError_description() {
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public Boolean getMetadata() {
        return metadata;
    }

    public void setMetadata(Boolean metadata) {
        this.metadata = metadata;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

}
