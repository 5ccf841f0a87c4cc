/*
 * Describes one playable podcast episode, built from an API response plus the podcast id and
 * artwork URL supplied by the caller. Its single media URL is wrapped as the stream list the
 * player reads, and it is always reported as seekable. Two episodes are equal when their media
 * URLs match, and hashCode is derived from the same field. After playback, reportSuccess or
 * reportError turns the inherited start and play dates into an AppPodcastEvent saved through the
 * DAO session.
 */
package com.garlano.mytuner.dataprovider.db.objects;

import android.content.Context;

import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.helpers.DateTimeHelpers;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class PodcastEpisode extends Playable
{
    private final long episodeId;
    private final long podcastId;
	private final String mediaUrl;
	private final long parsedDateSeconds;
	private final String artworkUrl;
	private final long ranking;
	private final String title;
	/**
	 * Cached output of getSubTitle, filled on the first call; it is the only field that is not
	 * final.
	 */
	private String formattedPublishDate;

	private static final String SIZE_REGEX = "\\d+x\\d+b";
	private static final String SIZE_TARGET_FORMAT = "%1$dx%1$db";
	/**
	 * One formatter shared by all episodes, created with the default locale when the class loads.
	 */
	private static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM);

    //region Constructor
	public PodcastEpisode(APIResponse.APIPodcastEpisode episode, long podcastId, String artworkUrl)
    {
		this.episodeId = episode.mId;
		this.ranking = episode.mRanking;
		this.title = episode.mTitle;
		this.parsedDateSeconds = episode.mParsedDateSeconds;
		this.mediaUrl = episode.mMediaUrl;
		this.podcastId = podcastId;
		this.artworkUrl = artworkUrl;
    }
	//endregion

    //region Getters
	@Override
	public String getImageURL(boolean expanded)
	{
		return getImageURL(expanded, 400);
	}

	public String getMediaID()
	{
		// For example, episode 7 of podcast 3 gives "PodcastEpisode:7/Podcast:3".
		return "PodcastEpisode:" + episodeId + "/" + "Podcast:" + podcastId;
	}
	
	@Override
	public long getObjectId()
	{
		return episodeId;
	}

    public long getPodcastId()
    {
        return podcastId;
    }

	@Override
	public long getRank()
	{
		return ranking;
	}

	public CharSequence getSubTitle(Context context)
	{
		if (formattedPublishDate == null) 
		{
			// The parsed date is in seconds while Date takes milliseconds, so 86400 becomes
			// 86,400,000 ms, one day after the epoch.
			Date date = new Date(parsedDateSeconds * 1000);
			formattedPublishDate = DATE_FORMAT.format(date);
		}
		return formattedPublishDate;
	}

	public CharSequence getTitle(Context context)
	{
		return title;
	}
	//endregion

	public List<StreamWrapper> getUrls()
    {
		// The list always holds exactly one stream, built from mediaUrl.
		URLWrapper urlWrapper = new URLWrapper(mediaUrl);
		ArrayList<StreamWrapper> list = new ArrayList<>();
		list.add(new StreamWrapper(urlWrapper));
		return list;
	}

	@Override
	public boolean isSeekable()
    {
		return true;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof PodcastEpisode && this.mediaUrl.equals(((PodcastEpisode) obj).mediaUrl);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(mediaUrl);
	}

	@Override
	public String getImageURL(boolean expanded, int size)
	{
		// Replace the "<w>x<h>b" size segment of the artwork URL with the requested size
		String replacementSequence = String.format(Locale.US, SIZE_TARGET_FORMAT, size);
		// A null artwork URL gives an empty string. Otherwise each "<w>x<h>b" match is set to the
		// requested size, so 400 turns "100x100b" into "400x400b".
		return artworkUrl != null ? artworkUrl.replaceAll(SIZE_REGEX, replacementSequence) : "";
	}

	public void reportError(DaoSession daoSession)
	{
		final String startDate = getStartDate() != null ? DateTimeHelpers.formatDateToServer(getStartDate()) : null;
		// The play date falls back to the start date, so a failure event always carries a play
		// date when it is saved.
		final String playedDateStr = getPlayDate() != null ? DateTimeHelpers.formatDateToServer(getPlayDate()) : startDate;

		// Without a start date, nothing is recorded.
		if (startDate != null)
		{
			AppPodcastEvent appPodcastEvent = new AppPodcastEvent();
			appPodcastEvent.setPodcastId(podcastId);
			appPodcastEvent.setEpisodeId(episodeId);
			appPodcastEvent.setSuccess(Boolean.FALSE);
			appPodcastEvent.setStartDate(startDate);
			appPodcastEvent.setPlayDate(playedDateStr);
			AppPodcastEvent.save(daoSession, appPodcastEvent);
		}
	}

	public void reportSuccess(DaoSession daoSession, long timePlayed)
	{
		final String startDate = getStartDate() != null ? DateTimeHelpers.formatDateToServer(getStartDate()) : null;
		final String playedDate = getPlayDate() != null ? DateTimeHelpers.formatDateToServer(getPlayDate()) : null;

		// A success needs both dates; if either is missing, no event is saved.
		if (startDate != null && playedDate != null)
		{
			AppPodcastEvent appPodcastEvent = new AppPodcastEvent();
			appPodcastEvent.setPodcastId(podcastId);
			appPodcastEvent.setEpisodeId(episodeId);
			appPodcastEvent.setStartDate(startDate);
			// Converts milliseconds to whole seconds by integer division, so 125999 ms is stored
			// as 125.
			appPodcastEvent.setTimePlayed(timePlayed / 1000);
			appPodcastEvent.setPlayDate(playedDate);
			appPodcastEvent.setSuccess(Boolean.TRUE);
			AppPodcastEvent.save(daoSession, appPodcastEvent);
		}
	}

	@Override
	public int getSelectedEntityType() {
		return UserSelectedEntity.TYPE_PODCAST;
	}
}
