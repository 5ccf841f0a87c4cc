/*
 * Holds one radio row and loads its GDAOStream list through the DaoSession that GDAORadioDao
 * attaches to it. Without that session, getGDAOStreamList and getSubtitle throw DaoException. Once
 * read, the stream list is cached until resetGDAOStreamList clears it, so streams added or removed
 * later are not seen before a reset. getSubtitle runs a raw SQL query on each call and caches
 * nothing.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.content.Context;
import android.database.Cursor;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table "radio".
 */
public class GDAORadio {

    private Long id;
    private String name;
    private Long country;
    private Long ord;
    private Boolean hidden;
    private String image_url;
    private Boolean has_metadata;
    private Boolean ignore_metadata;
    private String geolocation_codes;
    private String status;

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /**
     * Null means not yet loaded; the first getGDAOStreamList call fills it and resetGDAOStreamList
     * clears it.
     */
    private List<GDAOStream> gDAOStreamList;

    public GDAORadio() {
    }

    public GDAORadio(Long id, String name, Long country, Long ord, Boolean hidden, String image_url, Boolean has_metadata, Boolean ignore_metadata, String geolocation_codes, String status) {
        this.id = id;
        this.name = name;
        this.country = country;
        this.ord = ord;
        this.hidden = hidden;
        this.image_url = image_url;
        this.has_metadata = has_metadata;
        this.ignore_metadata = ignore_metadata;
        this.geolocation_codes = geolocation_codes;
        this.status = status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Stores the session used for relation and subtitle queries; GDAORadioDao.attachEntity
        // passes its own session here.
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCountry() {
        return country;
    }

    public void setCountry(Long country) {
        this.country = country;
    }

    public Long getOrd() {
        return ord;
    }

    public void setOrd(Long ord) {
        this.ord = ord;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public Boolean getHas_metadata() {
        return has_metadata;
    }

    public void setHas_metadata(Boolean has_metadata) {
        this.has_metadata = has_metadata;
    }

    public Boolean getIgnore_metadata() {
        return ignore_metadata;
    }

    public void setIgnore_metadata(Boolean ignore_metadata) {
        this.ignore_metadata = ignore_metadata;
    }

    public String getGeolocation_codes() {
        return geolocation_codes;
    }

    public void setGeolocation_codes(String geolocation_codes) {
        this.geolocation_codes = geolocation_codes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GDAOStream> getGDAOStreamList() {
        // The query runs outside the lock, so two threads can both load the list. The second check
        // inside the synchronized block keeps whichever list was stored first, and every caller
        // then returns that same list.
        if (gDAOStreamList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDAOStreamDao targetDao = daoSession.getGDAOStreamDao();
            // Passes this radio's id to the stream DAO's query method; the result becomes the
            // cached list.
            List<GDAOStream> gDAOStreamListNew = targetDao._queryGDAORadio_GDAOStreamList(id);
            synchronized (this) {
                if (gDAOStreamList == null) {
                    gDAOStreamList = gDAOStreamListNew;
                }
            }
        }
        return gDAOStreamList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGDAOStreamList() {
        // Synchronized so the reset cannot interleave with the locked check-and-store in
        // getGDAOStreamList.
        gDAOStreamList = null;
    }

    // KEEP METHODS - put your custom methods here

    /** The first city the radio broadcasts in, with its frequency when known: "Lisbon - 90.4". */
    public String getSubtitle(Context context) {
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The CASE adds " - frequency" only when the frequency is non-empty: Lisbon with 90.4
        // gives "Lisbon - 90.4", and Lisbon with '' gives "Lisbon". A NULL frequency makes the
        // comparison NULL, so it also falls to ELSE and yields just the city name. The lower-case
        // rc.radio, rc.city and rc.frequency match the RADIO, CITY and FREQUENCY columns because
        // SQLite identifiers ignore case.
        String query = "SELECT c.name || CASE WHEN rc.frequency!='' THEN ' - ' || rc.frequency ELSE '' END " +
                "FROM radios_cities rc INNER JOIN city c ON rc.city=c.id WHERE rc.radio=? LIMIT 1";
        // The radio id is bound as a query argument rather than spliced into the SQL.
        // Try-with-resources closes the cursor on every path, including exceptions.
        try (Cursor cursor = daoSession.getDatabase().rawQuery(query, new String[]{String.valueOf(id)})) {
            // Returns "" when the radio has no radios_cities row or when the joined city name is
            // NULL, because NULL || anything is NULL in SQLite.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        }
    }
    // KEEP METHODS END

}
