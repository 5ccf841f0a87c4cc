/*
 * Wraps a greenDAO genre row and runs the genre lookups against a DaoSession: by id, all genres,
 * the genres of one radio, the genres with visible radios in a country, and a count used by
 * Country.hasGenresWithRadios. The three join queries are cached in static fields tied to the last
 * session passed to useSession, which each cached-query method calls first; later calls only
 * rebind parameters. Rows become Genre wrappers through convertList.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOGenre;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOGenreDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadio;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioGenre;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioGenreDao;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class Genre
        implements NavigationEntityItem {

    /**
     * Each query is built once per session and shared by every call with that session; each call
     * rebinds its parameters on a per-thread copy.
     */
    private static Query<GDAOGenre>                     sGetAllForRadioQuery;
    /**
     * Genres with a visible radio in a country; parameter 0 is the radio country, parameter 1 the
     * hidden flag.
     */
    private static Query<GDAOGenre>                     sGetAllWithRadiosForCountryQuery;
    /**
     * Counts radio-genre links to a country's visible radios, so the result is a number of links
     * rather than of genres; Country only tests it against zero.
     */
    private static CountQuery<GDAORadioGenre> sCountGenresWithRadiosForCountryQuery;
    private static DaoSession sQuerySession;

    /**
     * A different session object clears every cached query, so none runs against the old
     * database's DAOs; the same object leaves them in place.
     */
    private static void useSession(DaoSession session) {
        if (sQuerySession != session) {
            sQuerySession = session;
            sGetAllForRadioQuery = null;
            sGetAllWithRadiosForCountryQuery = null;
            sCountGenresWithRadiosForCountryQuery = null;
        }
    }

    private final GDAOGenre mDbGenre;

    private Genre(GDAOGenre dbGenre) {
        mDbGenre = dbGenre;
    }

    /**
     * Null entries are skipped; a null list yields null, not an empty list.
     */
    private static List<Genre> convertList(List<GDAOGenre> list) {
        if (list == null) {
            return null;
        }

        List<Genre> ret = new ArrayList<Genre>();
        for (GDAOGenre item : list) {
            if (item != null) {
                ret.add(new Genre(item));
            }
        }
        return ret;
    }

    public static long countAllWithRadiosForCountry(DaoSession session, long country) {
        useSession(session);
        if (sCountGenresWithRadiosForCountryQuery == null) {
            QueryBuilder<GDAORadioGenre> queryBuilder = session.getGDAORadioGenreDao().queryBuilder();
            Join<GDAORadioGenre, GDAORadio> radioJoin = queryBuilder.join(GDAORadioGenreDao.Properties.Radio, GDAORadio.class, GDAORadioDao.Properties.Id);
            radioJoin.where(GDAORadioDao.Properties.Country.eq(country), GDAORadioDao.Properties.Hidden.eq(false));
            sCountGenresWithRadiosForCountryQuery = queryBuilder.buildCount();
        }
        // Binds the country at 0 and the hidden flag at 1 as 0 for false, on the copy
        // forCurrentThread gives this thread, which the count then runs.
        sCountGenresWithRadiosForCountryQuery.forCurrentThread().setParameter(0, country);
        sCountGenresWithRadiosForCountryQuery.forCurrentThread().setParameter(1, 0);
        return sCountGenresWithRadiosForCountryQuery.forCurrentThread().count();
    }

    public static Genre get(DaoSession session, long id) {
        // Queries the id column rather than loading by row id; unique() gives null when nothing
        // matches.
        QueryBuilder<GDAOGenre> queryBuilder = session.getGDAOGenreDao().queryBuilder().where(GDAOGenreDao.Properties.Id.eq(id));
        GDAOGenre res = queryBuilder.unique();
        return res != null ? new Genre(res) : null;
    }

    public static List<Genre> getAll(DaoSession session) {
        QueryBuilder<GDAOGenre> queryBuilder = session.getGDAOGenreDao().queryBuilder();
        queryBuilder.orderAsc(GDAOGenreDao.Properties.Name);
        return convertList(queryBuilder.list());
    }

    /**
     * Joins genre to radio-genre to radio and keeps the rows for the one radio id; hidden radios
     * are not filtered here, and distinct drops repeated genres.
     */
    public static List<Genre> getAllForRadio(DaoSession session, long radio) {
        useSession(session);
        if (sGetAllForRadioQuery == null) {
            QueryBuilder<GDAOGenre> queryBuilder = session.getGDAOGenreDao().queryBuilder();
            queryBuilder.distinct();
            queryBuilder.orderAsc(GDAOGenreDao.Properties.Name);
            Join rGenreJoin = queryBuilder.join(GDAOGenreDao.Properties.Id, GDAORadioGenre.class, GDAORadioGenreDao.Properties.Genre);
            Join rJoin = queryBuilder.join(rGenreJoin, GDAORadioGenreDao.Properties.Radio, GDAORadio.class, GDAORadioDao.Properties.Id);
            rJoin.where(GDAORadioDao.Properties.Id.eq(radio));
            sGetAllForRadioQuery = queryBuilder.build();
        }
        // The radio id from the first build is only a stored default; this binding lets the cached
        // query serve any radio.
        sGetAllForRadioQuery.forCurrentThread().setParameter(0, radio);
        return convertList(sGetAllForRadioQuery.forCurrentThread().list());
    }

    public static List<Genre> getAllWithRadiosForCountry(DaoSession session, long country) {
        useSession(session);
        if (sGetAllWithRadiosForCountryQuery == null) {
            QueryBuilder<GDAOGenre> queryBuilder = session.getGDAOGenreDao().queryBuilder().distinct();
            queryBuilder.orderAsc(GDAOGenreDao.Properties.Name);
            Join rGenreJoin = queryBuilder.join(GDAOGenreDao.Properties.Id, GDAORadioGenre.class, GDAORadioGenreDao.Properties.Genre);
            Join rJoin = queryBuilder.join(rGenreJoin, GDAORadioGenreDao.Properties.Radio, GDAORadio.class, GDAORadioDao.Properties.Id);
            rJoin.where(GDAORadioDao.Properties.Country.eq(country), GDAORadioDao.Properties.Hidden.eq(false));
            sGetAllWithRadiosForCountryQuery = queryBuilder.build();
        }
        // Same parameter layout as the count query: country at 0, hidden flag at 1.
        sGetAllWithRadiosForCountryQuery.forCurrentThread().setParameter(0, country);
        sGetAllWithRadiosForCountryQuery.forCurrentThread().setParameter(1, 0);
        return convertList(sGetAllWithRadiosForCountryQuery.forCurrentThread().list());
    }

    public long getId() {
        return mDbGenre.getId();
    }

    @Override
    public String getImageURL(boolean forTV) {
        // Genres have no image; the sized overload returns the same null.
        return null;
    }

    @Override
    public String getImageURL(boolean forTV, int sizePx) {
        return getImageURL(forTV);
    }

    public String getName() {
        return mDbGenre.getName();
    }

    @Override
    public long getObjectId() {
        return getId();
    }

    @Override
    public long getRank() {
        return 0;
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        return null;
    }

    @Override
    public CharSequence getTitle(Context context) {
        return getName();
    }

    public void setId(long id) {
        mDbGenre.setId(id);
    }

    public void setName(String name) {
        mDbGenre.setName(name);
    }

}
