/*
 * Wraps a greenDAO radio list row for navigation. Lists are loaded by id, all in rank order, or
 * only those holding visible radios. The id of the user's current list is kept in shared
 * preferences, with -1 meaning none, and getCurrent reads that id back through get. Getters and
 * setters pass straight through to the wrapped row.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

import com.garlano.mytuner.dataprovider.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadio;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioList;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioListDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioListDetail;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioListDetailDao;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;

import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class RadioList implements NavigationEntityItem
{
	private final GDAORadioList mDbRadioList;

	private RadioList(GDAORadioList dbRadioList) {
		mDbRadioList = dbRadioList;
	}

	/**
	 * A null result list maps to null, while null entries are dropped, so the output may be
	 * shorter than the input.
	 */
	private static List<RadioList> convertList(List<GDAORadioList> dbRadioLists) {
		if (dbRadioLists == null) {
			return null;
		}

		ArrayList<RadioList> radioLists = new ArrayList<>();
		for (GDAORadioList dbRadioList : dbRadioLists) {
			if (dbRadioList != null) {
				radioLists.add(new RadioList(dbRadioList));
			}
		}

		return radioLists;
	}

	public static RadioList get(DaoSession session, long id) {
		GDAORadioList dbRadioList = session.getGDAORadioListDao().loadByRowId(id);
		return (dbRadioList == null) ? null : new RadioList(dbRadioList);
	}

	public static List<RadioList> getAll(DaoSession session) {
		QueryBuilder<GDAORadioList> stateQuery = session.getGDAORadioListDao().queryBuilder();
		stateQuery.orderAsc(GDAORadioListDao.Properties.Rank);
		return convertList(stateQuery.list());
	}

	public static List<RadioList> getAllWithRadios(DaoSession session)
	{
		QueryBuilder<GDAORadioList> stateQuery = session.getGDAORadioListDao().queryBuilder();
		stateQuery.orderAsc(GDAORadioListDao.Properties.Rank);
		// Without distinct, a list with several visible radios would appear once per radio.
		stateQuery.distinct();
		// The inner join links each list to its detail rows by list id, and the outer join links
		// those rows to radios. Only lists with at least one radio whose Hidden flag is false
		// remain.
		stateQuery.join((Join) stateQuery.join(GDAORadioListDao.Properties.Id,
				GDAORadioListDetail.class,
				GDAORadioListDetailDao.Properties.Radio_list
		),
				GDAORadioListDetailDao.Properties.Radio,
				GDAORadio.class,
				GDAORadioDao.Properties.Id
		).where(GDAORadioDao.Properties.Hidden.eq(Boolean.FALSE));
		return convertList(stateQuery.list());
	}

	public static RadioList getCurrent(Context context, DaoSession session) {
		// -1 marks that no list has been chosen; a stored id whose row is gone still yields null
		// from get.
		long currentRadioListId = PreferencesHelpers.getLongSetting(context, R.string.pref_key_cr_current_radio_list, -1L);
		return currentRadioListId != -1 ? RadioList.get(session, currentRadioListId) : null;
	}

	public static boolean hasStates(DaoSession session) {
		// True only when more than one list exists, so a single list counts as nothing to choose
		// from.
		return session.getGDAORadioListDao().count() > 1;
	}

	public static void setCurrent(Context context, RadioList state) {
		// Passing null stores -1, which clears the choice.
		PreferencesHelpers.setLongSetting(context, R.string.pref_key_cr_current_radio_list, state != null ? state.getId() : -1L);
	}

	public long getId() {
		return mDbRadioList.getId();
	}

	@Override
	public String getImageURL(boolean expanded) {
		return null;
	}

	public String getImageURL(boolean expanded, int size)
	{
		// Ignores size and returns the same null as the one-argument form.
		return getImageURL(expanded);
	}

	public String getName() {
		return mDbRadioList.getName();
	}

	@Override
	public long getObjectId()
	{
		return getId();
	}

	@Override
	public long getRank() {
		return mDbRadioList.getRank();
	}

	@Override
	public CharSequence getSubTitle(Context context) {
		return null;
	}

	@Override
	public CharSequence getTitle(Context context) {
		return getName();
	}

	/**
	 * Setters change only the wrapped row object; nothing in this class writes it back to the
	 * database.
	 */
	public void setId(long id) {
		mDbRadioList.setId(id);
	}

	public void setName(String name) {
		mDbRadioList.setName(name);
	}

	public void setRank(int rank) {
		mDbRadioList.setRank(rank);
	}
}
