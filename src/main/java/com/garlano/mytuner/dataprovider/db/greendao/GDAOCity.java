/*
 * Holds one row of the city table, together with lazily resolved links to its country and state
 * rows. The plain country and state fields hold foreign key ids. getCountryObject and
 * getStateObject load the matching GDAOCountry or GDAOState through the DaoSession that
 * GDAOCityDao attaches, and cache each result with the key it was loaded for. Changing country or
 * state makes the next getter call reload, and on an object with no session attached, a getter
 * that needs to load throws DaoException.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "city".
 */
public class GDAOCity {

    private Long id;
    private String name;
    /**
     * Id of the related country row; getCountryObject resolves it.
     */
    private Long country;
    private Long state;
    private Float latitude;
    private Float longitude;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached result of the last country lookup, valid only while countryObject__resolvedKey equals
     * country.
     */
    private GDAOCountry countryObject;
    /**
     * Key that countryObject was loaded for; null means not resolved yet.
     */
    private Long countryObject__resolvedKey;

    private GDAOState stateObject;
    /**
     * Key that stateObject was loaded for; compared with state on every getStateObject call.
     */
    private Long stateObject__resolvedKey;

    public GDAOCity() {
    }

    public GDAOCity(Long id, String name, Long country, Long state, Float latitude, Float longitude) {
        this.id = id;
        this.name = name;
        this.country = country;
        this.state = state;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // GDAOCityDao.attachEntity sets this; until it is set, the relation getters cannot load
        // anything and throw instead.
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

    public Long getState() {
        return state;
    }

    public void setState(Long state) {
        this.state = state;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    /** To-one relationship, resolved on first access. */
    public GDAOCountry getCountryObject() {
        Long __key = this.country;
        // Reloads when nothing was resolved yet or when country changed since the last load; for
        // example, after resolving for 5 and then setting country to 7, the next call loads 7. If
        // country is null, the resolved key also stays null, so each call takes this branch again.
        if (countryObject__resolvedKey == null || !countryObject__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDAOCountryDao targetDao = daoSession.getGDAOCountryDao();
            // The lookup runs outside the lock, and only the two cache fields are assigned under
            // it, so the object and the key it belongs to are set as a pair.
            GDAOCountry countryObjectNew = targetDao.load(__key);
            synchronized (this) {
                countryObject = countryObjectNew;
                countryObject__resolvedKey = __key;
            }
        }
        return countryObject;
    }

    /** To-one relationship, resolved on first access. */
    public GDAOState getStateObject() {
        Long __key = this.state;
        // Same rule as for the country: reload when unresolved or when state differs from the key
        // last loaded.
        if (stateObject__resolvedKey == null || !stateObject__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GDAOStateDao targetDao = daoSession.getGDAOStateDao();
            GDAOState stateObjectNew = targetDao.load(__key);
            synchronized (this) {
                stateObject = stateObjectNew;
                stateObject__resolvedKey = __key;
            }
        }
        return stateObject;
    }

}
