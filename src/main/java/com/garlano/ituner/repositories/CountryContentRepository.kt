/*
 * Reads stations, regions and podcasts for the user's default country and last known location, and
 * turns a null lookup into an empty list. Each call fetches the database session from the
 * application singleton and re-reads the country from preferences, so nothing is cached and
 * results follow preference changes. Negative station limits become either the 1000 default or -1,
 * depending on the query.
 */
package com.garlano.ituner.repositories

import com.garlano.ituner.MyApplication
import com.garlano.ituner.location.MytunerLocationManager
import com.garlano.ituner.preference.Preferences
import com.garlano.ituner.repositories.model.RegionData
import com.garlano.mytuner.dataprovider.db.objects.Country
import com.garlano.mytuner.dataprovider.db.objects.Podcast
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.garlano.mytuner.dataprovider.db.objects.RadioList
import com.garlano.mytuner.dataprovider.db.objects.UserLocation

class CountryContentRepository {
    /**
     * Read on each access, so a changed default country takes effect on the next query.
     */
    private val currentCountryCode: String get() = Preferences.getDefaultCountryCode(false)

    /**
     * Returns stations near user's current location.
     */
    fun getNearMeStations(maxCount: Int): List<Radio> {
        // Without a last known location there is nothing to measure distance from, so the result
        // is empty rather than an error.
        val userPosition = MytunerLocationManager.getLastLocation()
            ?: return emptyList()

        // Negative counts fall back to the default cap: -1 asks for up to 1000 stations, while 0
        // is passed through unchanged.
        val queryLimit = if (maxCount < 0) MAX_DEFAULT_STATION_COUNT else maxCount

        val closestStations = Radio.getClosest(
            MyApplication.getInstance().daoSession,
            userPosition.latitude,
            userPosition.longitude,
            queryLimit
        )

        // The closest-station query may return null, which is turned into an empty list here.
        return closestStations ?: emptyList()
    }

    fun getPodcastEpisodes(podcastId: Long): List<PodcastEpisode> {
        val episodes = PodcastsRepository
            .getInstance()
            .getEpisodesForPodcast(podcastId, true)

        // A null episode list from the podcasts repository becomes an empty list.
        return episodes ?: emptyList()
    }

    val podcasts: List<Podcast>
        get() {
            // With no country for the stored code, the podcasts are asked for without a country.
            val country = Country.getByCountryCode(
                MyApplication.getInstance().daoSession,
                currentCountryCode
            )

            val podcasts = PodcastsRepository
                .getInstance()
                .getPodcasts(country?.code)

            return podcasts ?: emptyList()
        }

    val stationRegions: List<RegionData>
        get() {
            val daoSession = MyApplication.getInstance().daoSession
            val radioLists = RadioList.getAllWithRadios(daoSession)

            // One RegionData per radio list, each with its own count query, so n lists cost one
            // extra query apiece.
            return radioLists.map {
                RegionData(
                    regionId = it.id,
                    name = it.name,
                    stationCount = Radio.countForRadioList(daoSession, it.id)
                )
            }
        }

    fun getStationsFromRegion(regionId: Long, maxCount: Int): List<Radio> {
        // Negative counts are passed on as -1 (no limit); any other count is the limit
        val queryLimit = if (maxCount < 0) -1 else maxCount
        val session = MyApplication.getInstance().daoSession
        return Radio.getAllForRadioList(session, regionId, queryLimit)
    }

    fun getStationsWithIds(ids: List<Long>): HashMap<Long, Radio> {
        val session = MyApplication.getInstance().daoSession
        // The returned map is keyed by station id and loses the order of ids; use the sorted
        // variant when order matters.
        return Radio.getAllForIds(session, ids)
    }

    fun getStationsWithIdsSorted(ids: List<Long>): List<Radio> {
        val session = MyApplication.getInstance().daoSession
        return Radio.getAllForIdsSorted(session, ids)
    }

    fun getTopStations(maxCount: Int): List<Radio> {
        val country = Country.getByCountryCode(
            MyApplication.getInstance().daoSession,
            currentCountryCode
        )

        val queryLimit = if (maxCount < 0) MAX_DEFAULT_STATION_COUNT else maxCount
        val daoSession = MyApplication.getInstance().daoSession

        // Picks the query by country. No matching country gives the overall top stations. A
        // country that uses states ranks by the state nearest the last location, with a null
        // position when none is known. Any other country uses its own top list.
        return when {
            country == null -> Radio.getTop(daoSession, queryLimit)
            country.useStates -> {
                val userPosition = MytunerLocationManager.getLastLocation()

                val position = userPosition?.let {
                    UserLocation(userPosition.latitude, userPosition.longitude)
                }

                Radio.getTopForNearestState(daoSession, country.id, position, queryLimit)
            }

            else -> Radio.getTopForCountry(daoSession, country.id, queryLimit)
        }
    }

    /**
     * Do we have stations grouped in regions?
     *
     * @return boolean indicating presence of grouping
     */
    fun hasStationsByRegions() = RadioList.hasStates(MyApplication.getInstance().daoSession)

    /**
     * Searches within the default country object from preferences rather than the cached country
     * code.
     */
    fun searchLocalStation(query: String) = Radio.searchRadio(
        MyApplication.getInstance().daoSession,
        query,
        Preferences.getDefaultCountry()
    )

    companion object {
        /**
         * Default limit for station queries.
         */
        private const val MAX_DEFAULT_STATION_COUNT = 1000
    }
}
