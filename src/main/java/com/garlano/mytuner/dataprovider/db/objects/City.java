/*
 * Wraps a greenDAO city row for the navigation lists and runs the city lookups against a
 * DaoSession: all cities, cities with visible radios (overall or for one country), a count of
 * those for a country, the closest city to a location and the first city of a country. The three
 * join queries are compiled once into static fields tied to the session last passed to useSession,
 * which each cached-query method calls before reading a field. Rows come back as City wrappers
 * built by convertList.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCity;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCityDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCountry;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadio;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioCity;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioCityDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOState;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class City
        implements NavigationEntityItem {

    /**
     * Built on first use and reused while the session stays the same; each call rebinds
     * parameters on a per-thread copy. A new session (a new database) builds them again.
     */
    private static Query<GDAOCity>      sGetCitiesWithRadios;
    /**
     * Lists a country's cities that have visible radios; parameter 0 is the city's country,
     * parameter 1 the hidden flag.
     */
    private static Query<GDAOCity>      sGetCitiesWithRadiosForCountryQuery;
    /**
     * Counts radio-city rows joined to a country's visible radios; parameter 0 is the radio
     * country, parameter 1 the hidden flag.
     */
    private static CountQuery<GDAORadioCity> sCountCitiesWithRadiosForCountryQuery;
    /**
     * The session the cached queries were built against, compared by reference only.
     */
    private static DaoSession sQuerySession;

    /**
     * Must run before any cached query is read: passing another session object clears all three,
     * so the next call rebuilds them against the new DAOs instead of running one tied to the old
     * database.
     */
    private static void useSession(DaoSession session) {
        if (sQuerySession != session) {
            sQuerySession = session;
            sGetCitiesWithRadios = null;
            sGetCitiesWithRadiosForCountryQuery = null;
            sCountCitiesWithRadiosForCountryQuery = null;
        }
    }

    private final GDAOCity mDbCity;

    private City(GDAOCity dbCity) {
        mDbCity = dbCity;
    }

    /**
     * Null rows are skipped, so the result can be shorter than the input; a null list stays null
     * rather than becoming empty.
     */
    private static List<City> convertList(List<GDAOCity> list) {
        if (list == null) {
            return null;
        }

        List<City> ret = new ArrayList<City>();
        for (GDAOCity item : list) {
            if (item != null) {
                ret.add(new City(item));
            }
        }
        return ret;
    }

    /**
     * Country.hasCitiesWithRadios only tests this result against zero.
     */
    public static long countAllWithRadiosForCountry(DaoSession session, long country) {
        useSession(session);
        if (sCountCitiesWithRadiosForCountryQuery == null) {
            QueryBuilder<GDAORadioCity> queryBuilder = session.getGDAORadioCityDao().queryBuilder().distinct();
            Join<GDAORadioCity, GDAORadio> radioJoin = queryBuilder.join(GDAORadioCityDao.Properties.Radio, GDAORadio.class, GDAORadioDao.Properties.Id);
            radioJoin.where(GDAORadioDao.Properties.Country.eq(country), GDAORadioDao.Properties.Hidden.eq(false));
            // The country given on the first build is only the stored default parameter; the
            // bindings below replace it on every call, so one built query serves all countries.
            sCountCitiesWithRadiosForCountryQuery = queryBuilder.buildCount();
        }
        // Binds the country at index 0 and the hidden flag at index 1 as 0 for false; the three
        // forCurrentThread calls rely on getting this thread's same copy, so the bindings reach
        // the count.
        sCountCitiesWithRadiosForCountryQuery.forCurrentThread().setParameter(0, country);
        sCountCitiesWithRadiosForCountryQuery.forCurrentThread().setParameter(1, 0);
        return sCountCitiesWithRadiosForCountryQuery.forCurrentThread().count();
    }

    public static City get(DaoSession session, long id) {
        GDAOCity c = session.getGDAOCityDao().loadByRowId(id);
        return c != null ? new City(c) : null;
    }

    /**
     * Not cached: builds a fresh query on each call and lists every city by name, with or without
     * radios.
     */
    public static List<City> getAll(DaoSession session) {
        QueryBuilder<GDAOCity> queryBuilder = session.getGDAOCityDao().queryBuilder();
        queryBuilder.orderAsc(GDAOCityDao.Properties.Name);
        return convertList(queryBuilder.list());
    }

    /**
     * Lists cities that have at least one radio that is not hidden, ordered by name; distinct
     * keeps a city with several radios to one entry.
     */
    public static List<City> getAllWithRadios(DaoSession session) {
        useSession(session);
        if (sGetCitiesWithRadios == null) {
            QueryBuilder<GDAOCity> queryBuilder = session.getGDAOCityDao().queryBuilder().distinct();
            queryBuilder.orderAsc(GDAOCityDao.Properties.Name);
            Join rCityJoin = queryBuilder.join(GDAOCityDao.Properties.Id, GDAORadioCity.class, GDAORadioCityDao.Properties.City);
            Join rJoin = queryBuilder.join(rCityJoin, GDAORadioCityDao.Properties.Radio, GDAORadio.class, GDAORadioDao.Properties.Id);
            rJoin.where(GDAORadioDao.Properties.Hidden.eq(false));
            sGetCitiesWithRadios = queryBuilder.build();
        }
        // The only parameter is the hidden flag from the join, bound as 0 for false.
        sGetCitiesWithRadios.forCurrentThread().setParameter(0, 0);
        return convertList(sGetCitiesWithRadios.forCurrentThread().list());
    }

    /**
     * Same joins as getAllWithRadios plus a filter on the city's own country column, so each city
     * listed also needs a radio that is not hidden.
     */
    public static List<City> getAllWithRadiosForCountry(DaoSession session, long country) {
        useSession(session);
        if (sGetCitiesWithRadiosForCountryQuery == null) {
            QueryBuilder<GDAOCity> queryBuilder = session.getGDAOCityDao().queryBuilder().where(GDAOCityDao.Properties.Country.eq(country)).orderAsc(GDAOCityDao.Properties.Name).distinct();
            Join rCityJoin = queryBuilder.join(GDAOCityDao.Properties.Id, GDAORadioCity.class, GDAORadioCityDao.Properties.City);
            Join rJoin = queryBuilder.join(rCityJoin, GDAORadioCityDao.Properties.Radio, GDAORadio.class, GDAORadioDao.Properties.Id);
            rJoin.where(GDAORadioDao.Properties.Hidden.eq(false));
            sGetCitiesWithRadiosForCountryQuery = queryBuilder.build();
        }
        // The city's country from the where clause is parameter 0 because it precedes the join's
        // hidden condition at parameter 1.
        Query<GDAOCity> query = sGetCitiesWithRadiosForCountryQuery.forCurrentThread();
        query.setParameter(0, country);
        query.setParameter(1, 0);
        return convertList(query.list());
    }

    /**
     * Returns null for a null location or an empty table; otherwise the city with the smallest
     * approximate squared distance.
     */
    public static City getClosest(DaoSession session, UserLocation location) {
        if (location == null) {
            return null;
        }
        QueryBuilder<GDAOCity> queryBuilder = session.getGDAOCityDao().queryBuilder();
        // A degree of longitude shrinks toward the poles, so longitude gaps are scaled by the
        // squared cosine of the user's latitude: at latitude 60 the cosine is 0.5, sy is 0.25, and
        // a one-degree longitude gap weighs the same as half a degree of latitude.
        double sy = Math.pow(Math.cos(Math.toRadians(location.getLatitude())), 2);
        // Locale.US keeps the decimal point a dot so the SQL parses in any device locale; T is
        // greenDAO's alias for the city table, and each ABS product is simply a square.
        queryBuilder.orderRaw(String.format(Locale.US,
                "(ABS(%1$f-T.latitude) * ABS(%1$f-T.latitude)) " +
                        "+ (ABS(%2$f-T.longitude) * ABS(%2$f-T.longitude)) " +
                        "* %3$f ASC",
                location.getLatitude(), location.getLongitude(), sy));
        queryBuilder.limit(1);
        GDAOCity res = queryBuilder.unique();
        return res != null ? new City(res) : null;
    }

    /**
     * No order is set, so which matching city comes first is left to the database; null if the
     * country has none.
     */
    public static City getFirstForCountry(DaoSession session, long country) {
        QueryBuilder<GDAOCity> queryBuilder = session.getGDAOCityDao().queryBuilder().where(GDAOCityDao.Properties.Country.eq(country));
        queryBuilder.limit(1);
        GDAOCity res = queryBuilder.unique();
        return res != null ? new City(res) : null;
    }

    public long getCountry() {
        return mDbCity.getCountry();
    }

    /**
     * Follows the row's relation to its country, or returns null when there is none.
     */
    public Country getCountryObject() {
        GDAOCountry c = mDbCity.getCountryObject();
        return c != null ? new Country(c) : null;
    }

    public long getId() {
        return mDbCity.getId();
    }

    /**
     * Cities have no image, so both overloads return null.
     */
    @Override
    public String getImageURL(boolean forTV) {
        return null;
    }

    @Override
    public String getImageURL(boolean forTV, int sizePx) {
        return null;
    }

    public float getLatitude() {
        return mDbCity.getLatitude();
    }

    public float getLongitude() {
        return mDbCity.getLongitude();
    }

    public String getName() {
        return mDbCity.getName();
    }

    @Override
    public long getObjectId() {
        return getId();
    }

    @Override
    public long getRank() {
        return 0;
    }

    public long getState() {
        return mDbCity.getState();
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        return null;
    }

    @Override
    public CharSequence getTitle(Context context) {
        // The state is appended only when the country is flagged to use states: for a city Austin
        // in a state Texas the title is "Austin, Texas", and with no state row just "Austin".
        GDAOCountry country = mDbCity != null ? mDbCity.getCountryObject() : null;
        if (country != null && country.getUse_states()) {
            GDAOState state = mDbCity.getStateObject();
            return getName() + (state != null ? ", " + state.getName() : "");
        }
        return getName();
    }

    public void setCountry(long country) {
        mDbCity.setCountry(country);
    }

    public void setId(long id) {
        mDbCity.setId(id);
    }

    public void setLatitude(float latitude) {
        mDbCity.setLatitude(latitude);
    }

    public void setLongitude(float longitude) {
        mDbCity.setLongitude(longitude);
    }

    public void setName(String name) {
        mDbCity.setName(name);
    }

    public void setState(long state) {
        mDbCity.setState(state);
    }

}
