/*
 * Wraps a greenDAO country row for the navigation lists and provides the country lookups: the
 * listable countries, lookup by code or id, the country of the city closest to a location, and
 * whether a country has cities or genres with visible radios. The last three hand off to City and
 * Genre, so they share those classes' cached session queries.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCountry;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCountryDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class Country
        implements NavigationEntityItem {

    /**
     * Every getter and setter reads or writes this row; the enabled flag maps to its show-in-list
     * column.
     */
    private final GDAOCountry mDbCountry;

    public Country(GDAOCountry dbCountry) {
        mDbCountry = dbCountry;
    }

    /**
     * Null rows are dropped, and a null list is returned as null.
     */
    private static List<Country> convertList(List<GDAOCountry> list) {
        if (list == null) {
            return null;
        }

        List<Country> ret = new ArrayList<Country>();
        for (GDAOCountry item : list) {
            if (item != null) {
                ret.add(new Country(item));
            }
        }
        return ret;
    }

    /**
     * Only countries whose show-in-list flag is set, ordered by name.
     */
    public static List<Country> getAll(DaoSession session) {
        QueryBuilder<GDAOCountry> qb = session.getGDAOCountryDao().queryBuilder();
        qb.where(GDAOCountryDao.Properties.Show_in_list.eq(true));
        qb.orderAsc(GDAOCountryDao.Properties.Name);
        return convertList(qb.list());
    }

    public static Country getByCountryCode(DaoSession session, String countryISO) {
        QueryBuilder<GDAOCountry> queryBuilder = session.getGDAOCountryDao().queryBuilder();
        // SQL LIKE in SQLite ignores ASCII case, so "FR" finds a row stored as "fr"; unique()
        // expects at most one match and gives null for none.
        queryBuilder.where(GDAOCountryDao.Properties.Code.like(countryISO));
        GDAOCountry country = queryBuilder.unique();
        return country != null ? new Country(country) : null;
    }

    public static Country getById(DaoSession session, long id) {
        GDAOCountry c = session.getGDAOCountryDao().loadByRowId(id);
        return c != null ? new Country(c) : null;
    }

    /**
     * Finds the closest city first and returns its country, so the result is null when there is no
     * location, no city, or the city has no country row.
     */
    public static Country getClosestCountry(DaoSession session, UserLocation userLocation) {
        if (userLocation != null) {
            City closestCity = City.getClosest(session, userLocation);
            return closestCity != null ? closestCity.getCountryObject() : null;
        }
        return null;

    }

    /**
     * True when the joined count is above zero; both this and the genre check count only radios
     * that are not hidden.
     */
    public static boolean hasCitiesWithRadios(DaoSession session, long country) {
        return City.countAllWithRadiosForCountry(session, country) > 0;
    }

    public static boolean hasGenresWithRadios(DaoSession session, long country) {
        return Genre.countAllWithRadiosForCountry(session, country) > 0;
    }

    public String getCode() {
        return mDbCountry.getCode();
    }

    public boolean getEnabled() {
        return mDbCountry.getShow_in_list();
    }

    public String getFlagUrl() {
        return mDbCountry.getFlag_url();
    }

    public long getId() {
        return mDbCountry.getId();
    }

    @Override
    public String getImageURL(boolean forTV) {
        // Builds a drawable resource name from the code, so code fr gives drawable/country_fr;
        // forTV is ignored, and the sized overload below ignores the size too.
        return String.format("drawable/country_%s", getCode());
    }

    @Override
    public String getImageURL(boolean forTV, int sizePx) {
        return getImageURL(forTV);
    }

    public String getName() {
        return mDbCountry.getName();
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

    public boolean getUseStates() {
        return mDbCountry.getUse_states();
    }

    public void setCode(String code) {
        mDbCountry.setCode(code);
    }

    public void setEnabled(boolean enabled) {
        mDbCountry.setShow_in_list(enabled);
    }

    public void setFlagUrl(String flag_url) {
        mDbCountry.setFlag_url(flag_url);
    }

    public void setId(long id) {
        mDbCountry.setId(id);
    }

    public void setName(String name) {
        mDbCountry.setName(name);
    }

    public void setUseStates(boolean use) {
        mDbCountry.setUse_states(use);
    }

}
