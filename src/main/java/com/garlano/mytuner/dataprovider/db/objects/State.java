/*
 * Wraps greenDAO state rows for navigation. States are loaded by id, all at once, by country, or
 * only those reachable from a visible radio. Every list query orders by name, and the
 * radio-filtered ones walk from state to city to radio-city link to radio, keeping distinct
 * states. Getters read the wrapped row with a fallback of 0 or null, and setters write to it in
 * memory.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCity;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCityDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadio;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioCity;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioCityDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOState;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOStateDao;

import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class State implements NavigationEntityItem {

	private final GDAOState mDbState;

	private State(GDAOState dbState) {
		mDbState = dbState;
	}

	/**
	 * A null result maps to null, and null entries are skipped.
	 */
	private static List<State> convertList(List<GDAOState> dbStates) {
		if (dbStates == null) {
			return null;
		}

		ArrayList<State> states = new ArrayList<>();
		for (GDAOState dbState : dbStates) {
			if (dbState != null) {
				states.add(new State(dbState));
			}
		}

		return states;
	}

	public static State get(DaoSession session, long id) {
		GDAOState dbState = session.getGDAOStateDao().loadByRowId(id);
		return (dbState == null) ? null : new State(dbState);
	}

	public static List<State> getAll(DaoSession session) {
		QueryBuilder<GDAOState> stateQuery = session.getGDAOStateDao().queryBuilder();
		stateQuery.orderAsc(GDAOStateDao.Properties.Name);
		return convertList(stateQuery.list());
	}

	public static List<State> getAllForCountry(DaoSession session, long countryId) {
		QueryBuilder<GDAOState> stateQuery = session.getGDAOStateDao().queryBuilder();
		stateQuery.where(GDAOStateDao.Properties.Country.eq(countryId));
		stateQuery.orderAsc(GDAOStateDao.Properties.Name);
		return convertList(stateQuery.list());
	}

	public static List<State> getAllWithRadios(DaoSession session)
	{
		QueryBuilder<GDAOState> stateQuery = session.getGDAOStateDao().queryBuilder();
		// The join yields one row per matching radio, and distinct collapses these to a single row
		// per state.
		stateQuery.distinct();
		stateQuery.orderAsc(GDAOStateDao.Properties.Name);
		// The innermost join ties states to their cities, the middle one ties cities to radio-city
		// links, and the outer one ties links to radios. The where clause on the outermost join
		// keeps only radios whose Hidden flag is false, so a state with only hidden radios is left
		// out.
		stateQuery.join((Join) stateQuery.join((Join) stateQuery.join(GDAOStateDao.Properties.Id,
				GDAOCity.class,
				GDAOCityDao.Properties.State
		),
				GDAOCityDao.Properties.Id,
				GDAORadioCity.class,
				GDAORadioCityDao.Properties.City
		),
				GDAORadioCityDao.Properties.Radio,
				GDAORadio.class,
				GDAORadioDao.Properties.Id
		).where(GDAORadioDao.Properties.Hidden.eq(Boolean.FALSE));
		return convertList(stateQuery.list());
	}

	public static List<State> getAllWithRadiosForCountry(DaoSession session, long countryId)
	{
		QueryBuilder<GDAOState> stateQuery = session.getGDAOStateDao().queryBuilder();
		stateQuery.distinct();
		// Same chain as getAllWithRadios, narrowed by country id before the joins.
		stateQuery.where(GDAOStateDao.Properties.Country.eq(countryId));
		stateQuery.orderAsc(GDAOStateDao.Properties.Name);
		stateQuery.join((Join) stateQuery.join((Join) stateQuery.join(GDAOStateDao.Properties.Id,
				GDAOCity.class,
				GDAOCityDao.Properties.State
		),
				GDAOCityDao.Properties.Id,
				GDAORadioCity.class,
				GDAORadioCityDao.Properties.City
		),
				GDAORadioCityDao.Properties.Radio,
				GDAORadio.class,
				GDAORadioDao.Properties.Id
		).where(GDAORadioDao.Properties.Hidden.eq(Boolean.FALSE));
		return convertList(stateQuery.list());
	}

	public long getCountry() {
		// Returns 0 for country and id, and null for name, when there is no wrapped row.
		return (mDbState != null) ? mDbState.getCountry() : 0;
	}

	public long getId() {
		return (mDbState != null) ? mDbState.getId() : 0;
	}

	public String getName() {
		return (mDbState != null) ? mDbState.getName() : null;
	}

	@Override
	public long getObjectId() {
		return getId();
	}

	@Override
	public String getImageURL(boolean expanded) {
		return null;
	}

	public String getImageURL(boolean expanded, int size)
	{
		// A state has no artwork, so both image forms return null.
		return null;
	}

	@Override
	public long getRank() {
		// Every state ranks 0, so order comes from the name sort in the queries.
		return 0;
	}

	@Override
	public CharSequence getSubTitle(Context context) {
		return null;
	}

	public CharSequence getTitle(Context context) {
		return getName();
	}

	/**
	 * Setters change only the wrapped row; nothing here saves it.
	 */
	public void setCountry(long country) {
		mDbState.setCountry(country);
	}

	public void setId(long id) {
		mDbState.setId(id);
	}

	public void setName(String name) {
		mDbState.setName(name);
	}
}
