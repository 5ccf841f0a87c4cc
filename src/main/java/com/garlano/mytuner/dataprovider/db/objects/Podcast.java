/*
 * Holds a podcast's name, artist, description, artwork URL, id and list position, and maps it to
 * and from the greenDAO podcast row. The static get, insertOrReplace and delete methods run
 * against the session's podcast DAO, converting through the private row constructor and
 * convertToDb. The artwork URL is resized when read by rewriting its size segment. The object
 * serves both as a navigation item and as a user-selectable entity of podcast type.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOPodcast;

import java.util.Locale;

public class Podcast implements NavigationEntityItem, UserSelectable
{
	private String name;
	private String description;
	private String artistName;
	private String artworkUrl;
	private long id;
	private int position;

	/**
	 * Matches segments such as "600x600b"; the target format repeats its single argument, so width
	 * and height always come out equal.
	 */
	private static final String SIZE_REGEX = "\\d+x\\d+b";
	private static final String SIZE_TARGET_FORMAT = "%1$dx%1$db";

	//region Constructors
	public Podcast(long id, String name, String description, String artistname,String artworkUrl, int position)
	{
		this.id = id;
		this.name = name;
		this.description = description;
		this.artistName = artistname;
		this.artworkUrl = artworkUrl;
		this.position = position;
	}

	/**
	 * The row carries no position, so a podcast loaded through get reports a rank of 0.
	 */
	private Podcast(GDAOPodcast podcast)
	{
		this.id = podcast.getId();
		this.name = podcast.getName();
		this.artistName = podcast.getArtist();
		this.description = podcast.getDescription();
		this.artworkUrl = podcast.getImage_url();
	}
	//endregion

	//region Database
	private GDAOPodcast convertToDb()
	{
		// Arguments follow the row constructor's order, with artist before description, which
		// differs from the public constructor; position is not written.
		return new GDAOPodcast(id,
							   name,
							   artistName,
							   description,
							   artworkUrl);
	}

	public static void delete(DaoSession session, long id) {
		session.getGDAOPodcastDao().deleteByKey(id);
	}

	public static Podcast get(DaoSession session, long id) {
		GDAOPodcast gdaoPodcast = session.getGDAOPodcastDao().loadByRowId(id);
		// A missing row gives null rather than an empty podcast.
		return (gdaoPodcast == null) ? null : new Podcast(gdaoPodcast);
	}

	public static void insertOrReplace(DaoSession session, Podcast podcast) {
		// A null podcast is ignored, so callers need no check.
		if (podcast != null) session.getGDAOPodcastDao().insertOrReplace(podcast.convertToDb());
	}
	//endregion

	//region Getters
	public String getArtist()
	{
		return artistName;
	}

	public String getArtworkUrl()
	{
		return artworkUrl;
	}

	public String getDescription()
	{
		return description;
	}

	public long getId()
	{
		return id;
	}

	public String getImageURL(boolean expanded)
	{
		return getImageURL(expanded, 400);
	}

	public String getMediaID()
	{
		// Prefixes the id with a type tag, so id 42 gives "Podcast:42" and ids of different kinds
		// stay distinct.
		return "Podcast:" + getObjectId();
	}

	public String getName()
	{
		return name;
	}

	@Override
	public long getObjectId()
	{
		return getId();
	}

	@Override
	public long getRank()
	{
		return position;
	}

	public CharSequence getSubTitle(Context context)
	{
		return getArtist();
	}

	public CharSequence getTitle(Context context)
	{
		return getName();
	}
	//endregion

	@Override
	public int hashCode() {
		return Long.valueOf(id).hashCode();
	}

	public String getImageURL(boolean expanded, int size)
	{
		// Replace the "<w>x<h>b" size segment of the artwork URL with the requested size
		String replacementSequence = String.format(Locale.US, SIZE_TARGET_FORMAT, size);
		// Every match is rewritten: with size 400, ".../600x600bb.jpg" becomes
		// ".../400x400bb.jpg". A URL without such a segment comes back unchanged, and a null URL
		// gives an empty string.
		return artworkUrl != null ? artworkUrl.replaceAll(SIZE_REGEX, replacementSequence) : "";
	}

	@Override
	public int getSelectedEntityType() {
		return UserSelectedEntity.TYPE_PODCAST;
	}
}
