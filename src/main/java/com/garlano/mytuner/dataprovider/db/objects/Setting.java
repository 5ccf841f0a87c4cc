/*
 * Reads and writes string values in a key-value settings table through greenDAO, with a
 * long-valued reader built on the string lookup. The public constants are the keys callers use for
 * locale, server timestamps, database version and network request timing. Instances only wrap a
 * row and expose its key and value.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOSettings;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOSettingsDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Objects;

public class Setting {

	public static final String SETTING_CURRENT_LOCALE = "setting_key.current_locale";
	public static final String SETTING_SERVER_TIMESTAMP_SYNC = "setting_key.server_timestamp.sync";
	public static final String SETTING_DATABASE_VERSION = "setting_key.database_version";

	public static final String SETTING_SERVER_TIMESTAMP = "setting_key.server_timestamp";
	public static final String SETTING_NETWORK_REQUESTS_UPDATE_INTERVAL = "setting_key.network_requests.updated_data.time_interval";
	public static final String SETTING_NETWORK_REQUESTS_EVENTS_INTERVAL = "setting_key.network_requests.dispatch_events.time_interval";
	public static final String SETTING_NETWORK_REQUESTS_LAST_REQUESTED = "setting_key.network_requests.last_requested";
	public static final String SETTING_NETWORK_REQUESTS_LAST_RECEIVED = "setting_key.network_requests.last_received";

	private final GDAOSettings mDbSettings;

	private Setting(GDAOSettings dbSettings) {
		mDbSettings = dbSettings;
	}

	/**
	 * Falls back to defaultVal both when the key is absent and when the text is not a whole
	 * number. "42" gives 42, while "4.2" or "" gives the default.
	 */
	public static Long getLongSetting(DaoSession session, String settingStr, Long defaultVal) {
		String longSetting = getStringSetting(session, settingStr);
		if (longSetting==null) return defaultVal;
		else {
			try {
				return Long.parseLong(longSetting);
			}
			catch (NumberFormatException e) {
				return defaultVal;
			}
		}
	}

	public static String getStringSetting(DaoSession daoSession, String key) {
		return getStringSetting(daoSession, key, null);
	}

	public static String getStringSetting(DaoSession daoSession, String key, String defaultValue) {
		// A null session or key fails at once with a NullPointerException carrying these messages.
		Objects.requireNonNull(daoSession, "The session should not be null!");
		Objects.requireNonNull(key, "The key string should not be null!");

		QueryBuilder<GDAOSettings> queryBuilder = daoSession.getGDAOSettingsDao().queryBuilder();
		queryBuilder.where(GDAOSettingsDao.Properties.Key.eq(key));
		// unique expects at most one row for the key.
		GDAOSettings item = queryBuilder.unique();
		// A row whose value is null returns null, not the default.
		return item != null ? item.getValue() : defaultValue;
	}

	public static void setSetting(DaoSession daoSession, String key, String value) {
		GDAOSettings item = new GDAOSettings();
		item.setKey(key);
		item.setValue(value);
		// Replacement depends on the row's primary key matching an existing row; the new row has
		// only key and value set.
		daoSession.getGDAOSettingsDao().insertOrReplace(item);
	}

	public String getKey() {
		return mDbSettings.getKey();
	}

	public String getValue() {
		return mDbSettings.getValue();
	}

	public void setKey(String key) {
		mDbSettings.setKey(key);
	}

	public void setValue(String value) {
		mDbSettings.setValue(value);
	}
}
