/*
 * Wraps one greenDAO stream row and exposes its URL, quality, rank and owning radio id, with
 * setters writing straight to that row. Instances come only from get, which loads by row id.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOStream;

public class Stream {

	private final GDAOStream mDbStream;

	private Stream(GDAOStream dbStream) {
		mDbStream = dbStream;
	}

	public static Stream get(DaoSession session, long id) {
		GDAOStream dbStream = session.getGDAOStreamDao().loadByRowId(id);
		// A missing row yields null instead of a wrapper, so callers must check before reading
		// fields.
		return (dbStream == null) ? null : new Stream(dbStream);
	}

	public String deObfuscate() {
		return mDbStream.deObfuscate();
	}

	public long getId() {
		return mDbStream.getId();
	}

	public long getQuality() {
		return mDbStream.getQuality();
	}

	public long getRadio() {
		return mDbStream.getRadio();
	}

	public long getRank() {
		return mDbStream.getRank();
	}

	public String getUrl() {
		return mDbStream.getUrl();
	}

	public void setId(long id) {
		mDbStream.setId(id);
	}

	public void setQuality(long quality) {
		mDbStream.setQuality(quality);
	}

	public void setRadio(long radio) {
		mDbStream.setRadio(radio);
	}

	public void setRank(long rank) {
		mDbStream.setRank(rank);
	}

	public void setUrl(String url) {
		mDbStream.setUrl(url);
	}
}
