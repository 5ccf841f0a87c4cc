/*
 * Wraps one greenDAO radio row as a playable, user-selectable radio, and offers static lookups
 * that return such wrappers for cities, countries, states, genres, radio lists, explicit ids,
 * nearby coordinates and name searches. Most lookups build a greenDAO query that drops hidden
 * radios, sorts by the stored ord value and passes the rows through convertList. The proximity
 * lookup instead runs raw SQL and attaches a per-city subtitle to each wrapper. Instance getters
 * and setters read and write the wrapped entity directly, and equality and hashing use only the
 * radio id, which lets sets merge duplicates.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.collection.LongSparseArray;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCity;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCityDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadio;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioCity;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioCityDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioGenre;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioGenreDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioListDetail;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioListDetailDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOStream;
import com.garlano.mytuner.dataprovider.helpers.StringHelpers;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Radio extends Playable implements UserSelectable {

    /**
     * Backing entity for every getter and setter; setters change this object only and nothing here
     * writes it back to the database.
     */
    private final GDAORadio mDbRadio;
    /**
     * Replaces the entity's own subtitle when non-empty; only getClosest supplies one, holding the
     * nearest city name and frequency.
     */
    private final String mCustomSubtitle;

    private Radio(@NonNull GDAORadio dbRadio) {
        this(dbRadio, null);
    }

    private Radio(@NonNull GDAORadio dbRadio, String customSubtitle) {
        mDbRadio = dbRadio;
        mCustomSubtitle = customSubtitle;
    }

    /**
     * Null input gives null rather than an empty list, and null elements are dropped, so the
     * result can be shorter than the input.
     */
    public static List<Radio> convertList(List<GDAORadio> dbRadios) {
        if (dbRadios == null) {
            return null;
        }
        List<Radio> _radios = new ArrayList<>();
        for (GDAORadio _dbRadio : dbRadios) {
            if (_dbRadio != null) {
                _radios.add(new Radio(_dbRadio));
            }
        }

        return _radios;
    }

    /**
     * Counts visible radios that have a detail row in the given radio list; there is no distinct,
     * so a radio with two detail rows in the same list is counted twice.
     */
    public static long countForRadioList(@NonNull DaoSession daoSession, long radioListId) {
        QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao().queryBuilder();

        queryBuilder.where(
                GDAORadioDao.Properties.Hidden.eq(false)
        );

        queryBuilder.join(GDAORadioDao.Properties.Id, GDAORadioListDetail.class, GDAORadioListDetailDao.Properties.Radio)
                .where(GDAORadioListDetailDao.Properties.Radio_list.eq(radioListId));

        return queryBuilder.count();
    }

    @WorkerThread
    public static Radio get(@NonNull DaoSession daoSession, long radioId) {
        GDAORadio _dbRadio = daoSession.getGDAORadioDao()
                .loadByRowId(radioId);
        return _dbRadio == null ? null : new Radio(_dbRadio);
    }

    /**
     * Every visible radio, in ascending ord.
     */
    public static List<Radio> getAll(@NonNull DaoSession daoSession) {
        QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao().queryBuilder();

        queryBuilder.where(
                GDAORadioDao.Properties.Hidden.eq(false)
        );

        queryBuilder.orderAsc(GDAORadioDao.Properties.Ord);

        return convertList(queryBuilder.list());
    }

    /**
     * Visible radios linked to the city, in ascending ord; distinct keeps a radio once even when
     * several of its radio-city rows match.
     */
    public static List<Radio> getAllForCity(@NonNull DaoSession daoSession, long cityId) {
        QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao().queryBuilder();

        queryBuilder.distinct();

        queryBuilder.where(
                GDAORadioDao.Properties.Hidden.eq(false)
        );
        queryBuilder.orderAsc(GDAORadioDao.Properties.Ord);

        // Joins on the primary key of the radio table
        Join<GDAORadio, GDAORadioCity> radioCityJoin = queryBuilder.join(GDAORadioCity.class, GDAORadioCityDao.Properties.Radio);
        radioCityJoin.where(GDAORadioCityDao.Properties.City.eq(cityId));

        return convertList(queryBuilder.list());
    }

    /**
     * Visible radios whose country column equals countryId; the two where calls are combined with
     * AND.
     */
    public static List<Radio> getAllForCountry(@NonNull DaoSession daoSession, long countryId) {
        QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao().queryBuilder();
        queryBuilder.where(
                GDAORadioDao.Properties.Country.eq(countryId)
        );
        queryBuilder.where(
                GDAORadioDao.Properties.Hidden.eq(false)
        );
        queryBuilder.orderAsc(GDAORadioDao.Properties.Ord);

        return convertList(queryBuilder.list());
    }

    /**
     * Distinct is needed because the genre join yields one row per matching radio-genre link.
     */
    public static List<Radio> getAllForGenre(DaoSession daoSession, long genreId) {
        QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao().queryBuilder();
        queryBuilder.distinct();
        queryBuilder.where(
                GDAORadioDao.Properties.Hidden.eq(false)
        );
        queryBuilder.orderAsc(GDAORadioDao.Properties.Ord);
        Join<GDAORadio, GDAORadioGenre> subQueryBuilder = queryBuilder.join(GDAORadioDao.Properties.Id, GDAORadioGenre.class, GDAORadioGenreDao.Properties.Radio);
        subQueryBuilder.where(GDAORadioGenreDao.Properties.Genre.eq(genreId));

        return convertList(queryBuilder.list());
    }

    /**
     * Same as getAllForGenre, further restricted to the given country.
     */
    public static List<Radio> getAllForGenreInCountry(@NonNull DaoSession daoSession, long countryId, long genreId) {
        QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao().queryBuilder();
        queryBuilder.distinct();
        queryBuilder.where(GDAORadioDao.Properties.Country.eq(countryId));
        queryBuilder.where(GDAORadioDao.Properties.Hidden.eq(false));
        queryBuilder.orderAsc(GDAORadioDao.Properties.Ord);

        Join<GDAORadio, GDAORadioGenre> subQueryBuilder = queryBuilder.join(GDAORadioDao.Properties.Id, GDAORadioGenre.class, GDAORadioGenreDao.Properties.Radio);
        subQueryBuilder.where(GDAORadioGenreDao.Properties.Genre.eq(genreId));

        return convertList(queryBuilder.list());
    }

    /**
     * Radios are fetched in chunks of BACH_SIZE ids per IN clause; 250 ids run as three queries
     * over [0,100), [100,200) and [200,250). Hidden radios are not filtered out, ids without a row
     * are simply absent from the map, and repeated ids collapse into one key.
     */
    public static HashMap<Long, Radio> getAllForIds(@NonNull DaoSession daoSession, @NonNull List<Long> radioIds) {
        final int BACH_SIZE = 100;
        HashMap<Long, Radio> radios = new HashMap<>();
        //Break into batches
        for (int _start = 0; _start < radioIds.size(); _start = _start + BACH_SIZE) {
            int _end = Math.min(_start + BACH_SIZE, radioIds.size());
            List<Long> radioIds_batch = radioIds.subList(_start, _end);

            QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao().queryBuilder();
            queryBuilder.where(GDAORadioDao.Properties.Id.in(radioIds_batch));
            List<GDAORadio> _radios = queryBuilder.list();
            for (GDAORadio _radio : _radios) {
                if (_radio != null) {
                    radios.put(_radio.getId(), new Radio(_radio));
                }
            }
        }

        return radios;
    }

    /**
     * Rebuilds the caller's id order from the unordered map; ids with no radio are skipped, and an
     * id listed twice yields the same Radio twice.
     */
    public static List<Radio> getAllForIdsSorted(@NonNull DaoSession daoSession, @NonNull List<Long> radioIds) {
        // Get Radios
        HashMap<Long, Radio> radiosMap = getAllForIds(daoSession, radioIds);
        List<Radio> radios = new ArrayList<>(radiosMap.size());
        // Sort Radios
        for (long radioId : radioIds) {
            Radio _radio = radiosMap.get(radioId);
            if (_radio != null)
                radios.add(_radio);
        }

        return radios;
    }

    /**
     * First pass maps each radio id in the list to its rank, so the second pass can stamp that
     * rank onto each entity.
     */
    public static List<Radio> getAllForRadioList(@NonNull DaoSession daoSession, long radioListId, int maxRadios) {
        LongSparseArray<Long> radioListDetailRankMap = new LongSparseArray<>();

        QueryBuilder<GDAORadioListDetail> queryDetailBuilder = daoSession.getGDAORadioListDetailDao().queryBuilder();
        queryDetailBuilder.where(
                GDAORadioListDetailDao.Properties.Radio_list.eq(radioListId)
        );

        Iterator iterator = queryDetailBuilder.listIterator();
        while (iterator.hasNext()) {
            GDAORadioListDetail tmpDetail = (GDAORadioListDetail) iterator.next();
            radioListDetailRankMap.put(tmpDetail.getRadio(), tmpDetail.getRank());
        }


        QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao().queryBuilder();

        // Second pass loads the list's radios through a join on the detail table; hidden ones are
        // filtered in Java below rather than in SQL.
        queryBuilder.join(GDAORadioDao.Properties.Id, GDAORadioListDetail.class, GDAORadioListDetailDao.Properties.Radio)
                .where(GDAORadioListDetailDao.Properties.Radio_list.eq(radioListId));

        Iterator iterator2 = queryBuilder.listIterator();

        List<Radio> orderedRadios = new ArrayList<>();

        while (iterator2.hasNext()) {
            GDAORadio tmpRadio = (GDAORadio) iterator2.next();
            // Overwrites the entity's ord with the list rank, so getRank, which returns getOrd,
            // sorts by list position instead of global order.
            tmpRadio.setOrd(radioListDetailRankMap.get(tmpRadio.getId()));
            if (tmpRadio.getHidden().equals(false))
                orderedRadios.add(new Radio(tmpRadio));
        }

        // Ascending rank, so the list's first entry comes first. A negative maxRadios means no
        // limit; a limit keeps the first visible radios of that order.
        Collections.sort(orderedRadios, (radio1, radio2) -> Long.compare(radio1.getRank(), radio2.getRank()));
        return maxRadios >= 0 && orderedRadios.size() > maxRadios ? orderedRadios.subList(0, maxRadios) : orderedRadios;
    }

    /**
     * Passes -1, which getAllForState treats as no limit.
     */
    public static List<Radio> getAllForState(DaoSession daoSession, long stateId) {
        return getAllForState(daoSession, stateId, -1);
    }

    /**
     * A limit is applied only when maxRadios is not -1; with 5, at most the five lowest-ord radios
     * of the state come back.
     */
    public static List<Radio> getAllForState(@NonNull DaoSession daoSession, long stateId, int maxRadios) {
        QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao().queryBuilder();
        queryBuilder.distinct();
        queryBuilder.where(GDAORadioDao.Properties.Hidden.eq(false));
        queryBuilder.orderAsc(GDAORadioDao.Properties.Ord);
        if (maxRadios != -1) {
            queryBuilder.limit(maxRadios);
        }

        // radio -> radios_cities -> city, filtered by the city's state
        Join radioCityJoin = queryBuilder.join(GDAORadioCity.class, GDAORadioCityDao.Properties.Radio);
        Join cityJoin = queryBuilder.join(radioCityJoin, GDAORadioCityDao.Properties.City, GDAOCity.class, GDAOCityDao.Properties.Id);
        cityJoin.where(GDAOCityDao.Properties.State.eq(stateId));

        return convertList(queryBuilder.list());
    }

    /**
     * Matches radios through the cities they broadcast in, within a box of 20 degrees in each
     * direction around the point, nearest city first.
     */
    public static List<Radio> getClosest(@NonNull DaoSession daoSession, double latitude, double longitude, int maxRadios) {

        // Bounds of the search box; the checks below clamp them to valid coordinates, e.g.
        // latitude 80 gives a box from 60 to 90 instead of 100.
        double latitudeMin = latitude - 20.0;
        double latitudeMax = latitude + 20.0;
        double longitudeMin = longitude - 20.0;
        double longitudeMax = longitude + 20.0;

        if (latitudeMax > 90.0) {
            latitudeMax = 90.0;
        }

        if (latitudeMin < -90.0) {
            latitudeMin = -90.0;
        }

        // careful for anti-meridian (180° / -180°): clamped like the latitude, as a wrapped bound
        // would put min above max and match no city
        if (longitudeMax > 180.0) {
            longitudeMax = 180.0;
        }

        if (longitudeMin < -180.0) {
            longitudeMin = -180.0;
        }

        // cos² of the latitude scales the squared longitude gap, because a degree of longitude
        // shrinks toward the poles; at latitude 60 it is 0.25, so one degree east weighs a quarter
        // of one degree north.
        double poleCorrectionCoeffecient = Math.pow(Math.cos(Math.toRadians(latitude)), 2);

        // The second column becomes the subtitle, such as a city name followed by " - " and its
        // frequency; a NULL frequency also takes the ELSE branch because the comparison yields
        // NULL. LIMIT counts radio-city rows, so after merging duplicates below fewer than
        // maxRadios radios may remain.
        String query = "SELECT r.id, c.name || CASE WHEN rc.frequency!='' THEN ' - ' || rc.frequency ELSE '' END\n" +
                "FROM radio r\n" +
                "INNER JOIN radios_cities rc ON rc.radio=r.id\n" +
                "INNER JOIN city c ON rc.city=c.id\n" +
                "WHERE NOT r.hidden\n" +
                "    AND c.latitude>?1\n" +
                "    AND c.latitude<?2\n" +
                "    AND c.longitude>?3\n" +
                "    AND c.longitude<?4\n" +
                "ORDER BY (ABS(?5-c.latitude) * ABS(?5-c.latitude)) + (ABS(?6-c.longitude) * ABS(?6-c.longitude)) * ?7 ASC, r.ord ASC\n" +
                "LIMIT ?8";

        // Get cursor with contents
        Cursor cursor = daoSession.getDatabase().rawQuery(query, new String[]{
                String.valueOf(latitudeMin),
                String.valueOf(latitudeMax),
                String.valueOf(longitudeMin),
                String.valueOf(longitudeMax),
                String.valueOf(latitude),
                String.valueOf(longitude),
                String.valueOf(poleCorrectionCoeffecient),
                String.valueOf(maxRadios)
        });

        // A placeholder query on id 0 is built once and re-run per row with setParameter, instead
        // of building a new query for every cursor row.
        QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao().queryBuilder();
        queryBuilder.where(GDAORadioDao.Properties.Id.eq(0));
        Query<GDAORadio> QUERY = queryBuilder.build();
        // Get Radios
        cursor.moveToFirst();
        // Because equals and hashCode use only the id, a radio heard in several nearby cities is
        // kept once with the subtitle of its closest city, as later adds are ignored.
        Set<Radio> radios = new LinkedHashSet<>();
        while (!cursor.isAfterLast()) {
            long radioId = cursor.getLong(0);
            String frequency = cursor.getString(1);
            QUERY.setParameter(0, radioId);
            GDAORadio radio = QUERY.unique();
            if (radio != null) {
                radios.add(new Radio(radio, frequency));
            }
            cursor.moveToNext();
        }

        // Close cursor
        cursor.close();

        // Copying the set keeps the distance order from the SQL.
        return new ArrayList<>(radios);
    }

    /**
     * Finds other visible radios in the given country that share at least one genre with radioId.
     * It excludes the radio itself, orders by ord and caps the result at maxRadios.
     */
    public static List<Radio> getRelated(DaoSession daoSession, long radioId, long countryId, int maxRadios) {

        final List<Long> genreIds = new ArrayList<>();
        QueryBuilder<GDAORadioGenre> queryBuilder = daoSession.getGDAORadioGenreDao().queryBuilder();
        queryBuilder.where(GDAORadioGenreDao.Properties.Radio.eq(radioId));

        // Collects every genre of the source radio for the IN filter below.
        for (GDAORadioGenre radioGenre : queryBuilder.list()) {
            genreIds.add(radioGenre.getGenre());
        }

        QueryBuilder<GDAORadio> queryBuilder1 = daoSession.getGDAORadioDao().queryBuilder();
        queryBuilder1.distinct();
        // Conditions passed to one where call are ANDed together.
        queryBuilder1.where(GDAORadioDao.Properties.Hidden.eq(false), GDAORadioDao.Properties.Id.notEq(radioId), GDAORadioDao.Properties.Country.eq(countryId));
        queryBuilder1.orderAsc(GDAORadioDao.Properties.Ord);
        queryBuilder1.limit(maxRadios);

        // Distinct keeps a radio that shares several genres from appearing once per genre.
        Join<GDAORadio, GDAORadioGenre> subQueryBuilder = queryBuilder1.join(GDAORadioDao.Properties.Id, GDAORadioGenre.class, GDAORadioGenreDao.Properties.Radio);
        subQueryBuilder.where(GDAORadioGenreDao.Properties.Genre.in(genreIds));

        return convertList(queryBuilder1.list());
    }

    /**
     * The limit is always applied here, unlike getTopForCountry, which skips it for -1.
     */
    public static List<Radio> getTop(@NonNull DaoSession daoSession, int maxRadios) {

        QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao().queryBuilder();

        queryBuilder.where(
                GDAORadioDao.Properties.Hidden.eq(false)
        );
        queryBuilder.orderAsc(GDAORadioDao.Properties.Ord);
        queryBuilder.limit(maxRadios);

        return convertList(queryBuilder.list());
    }

    /**
     * Visible radios of the country by ascending ord; -1 means no limit.
     */
    public static List<Radio> getTopForCountry(@NonNull DaoSession daoSession, long countryId, int maxRadios) {

        QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao().queryBuilder();

        queryBuilder.where(
                GDAORadioDao.Properties.Country.eq(countryId)
        );
        queryBuilder.where(
                GDAORadioDao.Properties.Hidden.eq(false)
        );
        queryBuilder.orderAsc(GDAORadioDao.Properties.Ord);
        if (maxRadios != -1) {
            queryBuilder.limit(maxRadios);
        }

        return convertList(queryBuilder.list());
    }

    /**
     * Passes -1, which both branches below treat as no limit.
     */
    public static List<Radio> getTopForNearestState(@NonNull DaoSession daoSession, long countryId, UserLocation userLocation) {
        return getTopForNearestState(daoSession, countryId, userLocation, -1);
    }

    /**
     * Falls back to the country-wide top list unless the country is flagged as using states, a
     * location is given and the closest city lies in that same country.
     */
    public static List<Radio> getTopForNearestState(@NonNull DaoSession daoSession, long countryId, UserLocation userLocation, int maxRadios) {

        boolean _countryUseStates;
        {
            // The block scopes the Country lookup so only the boolean flag survives it.
            Country _country = Country.getById(daoSession, countryId);
            _countryUseStates = _country != null && _country.getUseStates();
        }

        // Get State of Nearest City
        long _stateId = -1;
        if (_countryUseStates && userLocation != null) {
            City closestCity = City.getClosest(daoSession, userLocation);
            // A closest city in another country, such as across a border, does not count, and the
            // method falls through to the country list.
            if (closestCity != null && closestCity.getCountry() == countryId) {
                _stateId = closestCity.getState();
                return getAllForState(daoSession, _stateId, maxRadios);
            }
        }

        // If radios not already found: country wide - top
        return getTopForCountry(daoSession, countryId, maxRadios);
    }

    /**
     * Passes countryId 0, which skips the country-first ordering.
     */
    public static List<Radio> searchForString(@NonNull DaoSession daoSession, String search) {
        return searchForString(daoSession, search, 0);
    }

    /**
     * Returns null, not an empty list, for a null or empty string. Each whitespace-separated word
     * must match the name, so "jazz paris" needs both words somewhere in it.
     */
    public static List<Radio> searchForString(@NonNull DaoSession daoSession, String searchString, long countryId) {

        if (searchString == null || searchString.isEmpty())
            return null;

        String[] searchTerms = searchString.split("\\s+");
        QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao().queryBuilder();
        queryBuilder.where(GDAORadioDao.Properties.Hidden.eq(false));

        // Only positive ids get the ordering; T is the alias greenDAO gives the radio table in the
        // SQL it generates.
        if (countryId > 0) {
            // Radios of the given country come first
            queryBuilder.orderRaw(String.format(Locale.US, "CASE WHEN T.country=%d THEN 1 ELSE 0 END DESC", countryId));
        }

        // Added after the country ordering, so ord only breaks ties within each group.
        queryBuilder.orderAsc(GDAORadioDao.Properties.Ord);
        for (String term : searchTerms) {
            // Apostrophes are stripped from each term; a leading space gives an empty first term,
            // whose pattern "%%" matches every name.
            term = term.replaceAll("'", "");
            String whereString = String.format("%%%s%%", term);
            String whereString2 = String.format("%%%s%%", StringHelpers.removeAccents(term));
            // Either the term as typed or its accent-stripped form may match, and separate terms
            // are ANDed by the repeated where calls.
            queryBuilder.where(queryBuilder.or(GDAORadioDao.Properties.Name.like(whereString), GDAORadioDao.Properties.Name.like(whereString2)));
        }

        return convertList(queryBuilder.list());
    }

    /**
     * Returns the lowest-ord radio of the country whose name contains every word of name, or null
     * when the session is null or nothing matches; hidden radios are not excluded.
     */
    public static Radio searchRadio(DaoSession daoSession, String name, Country country) {
        if (daoSession == null)
            return null;

        QueryBuilder<GDAORadio> queryBuilder = daoSession.getGDAORadioDao().queryBuilder();
        queryBuilder.orderAsc(GDAORadioDao.Properties.Ord);
        queryBuilder.limit(1);
        String[] nameSplit = name.split("\\s+");

        for (String subString : nameSplit) {
            subString = subString.replace("'", "");
            String whereString = String.format("%%%s%%", subString);
            // The country condition is repeated for each word, which leaves the result unchanged
            // since all conditions are ANDed.
            queryBuilder.where(GDAORadioDao.Properties.Country.eq(country.getId()), GDAORadioDao.Properties.Name.like(whereString));
        }

        List<Radio> tempRadioList = convertList(queryBuilder.list());

        return tempRadioList.isEmpty() ? null : tempRadioList.get(0);
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public boolean equals(Object other) {
        // Equality depends only on the id, matching hashCode below.
        return other instanceof Radio && this.getId() == ((Radio) other).getId();
    }

    public long getCountry() {
        return mDbRadio.getCountry();
    }

    public String getGeolocationCodes() {
        return mDbRadio.getGeolocation_codes();
    }

    public boolean getHasMetadata() {
        return mDbRadio.getHas_metadata();
    }

    public boolean getHidden() {
        return mDbRadio.getHidden();
    }

    public long getId() {
        return mDbRadio.getId();
    }

    public boolean getIgnoreMetadata() {
        return mDbRadio.getIgnore_metadata();
    }

    @Override
    public String getImageURL(boolean isTV) {
        String url = this.getImageUrl();
        if (url != null) {
            return isTV ? url.replace("/radios/", "/tvos_radios/") : url;
        } else {
            return null;
        }
    }

    @Override
    public String getImageURL(boolean isTV, int maxHeight) {
        // no use of maxHeight currently implemented - just calling without maxHeight
        return getImageURL(isTV);
    }

    public String getImageUrl() {
        return mDbRadio.getImage_url();
    }

    @Override
    public String getMediaID() {
        return "Radio:" + this.getId();
    }

    public String getName() {
        return mDbRadio.getName();
    }

    @Override
    public long getObjectId() {
        return this.getId();
    }

    public long getOrd() {
        return mDbRadio.getOrd();
    }

    @Override
    public long getRank() {
        return this.getOrd();
    }

    @Override
    public int getSelectedEntityType() {
        return UserSelectedEntity.TYPE_RADIO;
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        if (mCustomSubtitle != null && !mCustomSubtitle.isEmpty()) {
            return mCustomSubtitle;
        } else {
            FirebaseCrashlytics.getInstance().log(String.format(Locale.US, "[Radio] getting subtitle for radio %d => \"%s\"",
                    getObjectId(), getTitle(context)));
            return mDbRadio != null ? mDbRadio.getSubtitle(context) : "";
        }
    }

    @Override
    public CharSequence getTitle(Context context) {
        return this.getName();
    }

    @NonNull
    @Override
    public List<StreamWrapper> getUrls() {
        mDbRadio.resetGDAOStreamList();
        final List<GDAOStream> dbStreams = mDbRadio.getGDAOStreamList();
        final List<StreamWrapper> streams = new ArrayList<>();
        if (dbStreams != null) {
            for (GDAOStream stream : dbStreams) {
                // Each stream's base URL gets its stored parameters appended as query parameters
                // in the order they are returned, and the stream id is kept next to the finished
                // URL.
                Uri.Builder uriBuilder = Uri.parse(stream.deObfuscate()).buildUpon();
                for (Map.Entry<String, String> param : stream.getOrderedParamsJson()) {
                    uriBuilder.appendQueryParameter(param.getKey(), param.getValue());
                }
                URLWrapper url = new URLWrapper(uriBuilder.build().toString());
                streams.add(new StreamWrapper(stream.getId(), url));
            }
        }
        return streams;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, so radios equal under equals share a hash.
        return Long.valueOf(this.getId()).hashCode();
    }

    public boolean isStatusUnavailable() {
        // Exact, case-sensitive comparison against "UNAVAILABLE".
        return mDbRadio.getStatus().equals("UNAVAILABLE");
    }

    public void setCountry(Long country) {
        mDbRadio.setCountry(country);
    }

    public void setHasMetadata(Boolean has_metadata) {
        mDbRadio.setHas_metadata(has_metadata);
    }

    public void setHidden(Boolean hidden) {
        mDbRadio.setHidden(hidden);
    }

    public void setId(long id) {
        mDbRadio.setId(id);
    }

    public void setImageUrl(String imageUrl) {
        mDbRadio.setImage_url(imageUrl);
    }

    public void setName(String name) {
        mDbRadio.setName(name);
    }

    public void setOrd(Long ord) {
        // The value getRank returns and that sorting in getAllForRadioList uses.
        mDbRadio.setOrd(ord);
    }

}
