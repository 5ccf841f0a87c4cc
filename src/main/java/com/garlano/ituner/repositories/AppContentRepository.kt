/*
 * Gathers the app's browsable content behind one object: favorites and recents come from the user
 * content repository, and each other member forwards to the country content repository and returns
 * its result unchanged.
 */
package com.garlano.ituner.repositories

import com.garlano.ituner.repositories.model.RegionData
import com.garlano.ituner.repositories.model.UserSelectableHolder
import com.garlano.mytuner.dataprovider.db.objects.Podcast
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode
import com.garlano.mytuner.dataprovider.db.objects.Radio

class AppContentRepository(
    private val content: CountryContentRepository,
    private val userContent: UserContentRepository
) {

    /**
     * Both lists are rebuilt on every access, so each read queries the stored user entities again.
     */
    val favorites: List<UserSelectableHolder> get() = userContent.favorites
    val recents: List<UserSelectableHolder> get() = userContent.recents

    /**
     * Returns stations near user's current location.
     */
    val nearMeStations: List<Radio> get() = content.getNearMeStations(60)

    /**
     * Delegates to the country repository; near-me stations are always asked for with a cap of 60.
     */
    fun getPodcastEpisodes(podcastId: Long): List<PodcastEpisode> = content.getPodcastEpisodes(podcastId)
    val podcasts: List<Podcast> get() = content.podcasts

    val stationRegions: List<RegionData> get() = content.stationRegions
    /**
     * A negative maxCount is passed on as -1, meaning no limit.
     */
    fun getStationsFromRegion(regionId: Long, maxCount: Int) = content.getStationsFromRegion(regionId, maxCount)
    fun getStationsWithIds(ids: List<Long>) = content.getStationsWithIds(ids)
    /**
     * The unsorted variant returns a HashMap keyed by station id, which carries no order; this one
     * returns a list.
     */
    fun getStationsWithIdsSorted(ids: List<Long>) = content.getStationsWithIdsSorted(ids)

    fun getTopStations(maxCount: Int) = content.getTopStations(maxCount)
    fun hasStationsByRegions() = content.hasStationsByRegions()

    fun searchLocalStation(query: String) = content.searchLocalStation(query)
}
