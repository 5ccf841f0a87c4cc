/*
 * Turns content-repository data into a tree of MediaItem nodes for a media browser, and turns a
 * parent browse ID back into a PlaylistOrigin. Node IDs are either fixed constants or a prefix
 * joined to a numeric ID by '/'. formatMediaId builds those joined IDs, and loadNode and
 * mapParentIdToPlaylist read the number back from the text after the last '/'. Only the root
 * branch of loadNode makes sure the content database is initialized; every other branch reads the
 * repository directly. Results go to the caller's callback on the calling thread, and unknown IDs
 * or failed searches give null.
 */
package com.garlano.ituner.media.service2.mediabrowser

import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat

import com.garlano.ituner.media.service2.queue.PlaylistOrigin
import com.garlano.ituner.repositories.AppContentRepository
import com.garlano.ituner.repositories.model.RegionData
import com.garlano.ituner.repositories.search.SearchRepository
import com.garlano.itunerlib.R
import com.garlano.mytuner.dataprovider.db.DatabaseManager
import com.garlano.mytuner.dataprovider.db.objects.Playable
import com.garlano.mytuner.dataprovider.db.objects.Podcast
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable

@Suppress("MemberVisibilityCanBePrivate")
class CarMediaBrowser(private val context: Context,
                      private val repository: AppContentRepository,
                      private val searchRepository: SearchRepository) {

    companion object {

        const val PLAYABLE_RADIO = "RADIO"
        const val PLAYABLE_PODCAST_EPISODE = "PODCAST_EPISODE"

        const val BROWSABLE_ROOT = "__ROOT__"
        const val BROWSABLE_TOP_STATIONS = "NAV_STATION_TOPS"
        const val BROWSABLE_FAVORITES = "NAV_FAVORITES"
        const val BROWSABLE_RECENTS = "NAV_RECENTS"
        const val BROWSABLE_NEAR_ME = "NAV_NEAR_ME"
        const val BROWSABLE_PODCASTS = "NAV_PODCASTS"
        const val BROWSABLE_STATION_REGION_LIST = "NAV_STATION_REGION_LIST"
        const val BROWSABLE_STATION_REGION_DETAIL = "NAV_STATION_REGION_DETAIL"
        const val BROWSABLE_PODCAST_EPISODES = "NAV_PODCAST_EPISODES"

        const val NODE_EMPTY = "__EMPTY__"
        /**
         * Used both to build IDs in formatMediaId and to split them in loadNode and
         * mapParentIdToPlaylist, so the two must stay in step.
         */
        private const val MEDIA_ID_DELIMITER = '/'
    }

    /**
     * The final order is Top Stations, then the optional regions node, then Favorites, Recents,
     * Near Me and Podcasts. The regions node is built first but added after Top Stations, so it
     * sits second whenever it exists.
     */
    private fun buildRootBrowsable(): List<MediaItem> {
        val list = mutableListOf<MediaItem>()

        // Top Stations always comes first
        list += buildBrowsableNode(
                id = BROWSABLE_TOP_STATIONS,
                iconUri = null,
                title = context.getString(R.string.TRANS_HOME_HEADER_TOP))

        val favoritesNode = buildBrowsableNode(
                id = BROWSABLE_FAVORITES,
                iconUri = null,
                title = context.getString(R.string.TRANS_HOME_HEADER_FAVORITES))

        val recentsNode = buildBrowsableNode(
                id = BROWSABLE_RECENTS,
                iconUri = null,
                title = context.getString(R.string.TRANS_HOME_HEADER_RECENTS))

        val nearMeNode = buildBrowsableNode(
                id = BROWSABLE_NEAR_ME,
                iconUri = null,
                title = context.getString(R.string.TRANS_HOME_HEADER_NEAR_ME))

        val podcastsNode = buildBrowsableNode(
                id = BROWSABLE_PODCASTS,
                iconUri = null,
                title = context.getString(R.string.TRANS_DRAWER_ROW_PODCASTS))

        // takeIf turns a false result into null, so the let block is skipped and no regions node
        // is built when the repository reports no stations by region.
        val stationRegionsNode = repository.hasStationsByRegions().takeIf { it }?.let {
            buildBrowsableNode(
                    id = BROWSABLE_STATION_REGION_LIST,
                    iconUri = null,
                    title = context.getString(R.string.TRANS_DRAWER_ROW_LOCAL_REGIONS))
        }

        stationRegionsNode?.let { list += stationRegionsNode }
        list += favoritesNode
        list += recentsNode
        list += nearMeNode
        list += podcastsNode

        return list
    }

    /**
     * A podcast becomes a browsable folder rather than a playable item. For example, podcast id 42
     * gets "NAV_PODCAST_EPISODES/42", which loadNode later expands into that podcast's episodes.
     */
    private fun buildPodcastNode(podcast: Podcast): MediaItem {
        val mediaID = formatMediaId(BROWSABLE_PODCAST_EPISODES, podcast.id)
        val title = podcast.getTitle(context)
        val subTitle = podcast.getSubTitle(context)
        val artworkURL = Uri.parse(podcast.artworkUrl)
        return buildBrowsableNode(mediaID, artworkURL, title, subTitle)
    }

    /**
     * The playable keeps its own mediaID unchanged. A null image URL leaves the node without an
     * icon instead of parsing null.
     */
    private fun buildPlayableNode(playable: Playable): MediaItem {
        val mediaID = playable.mediaID
        val title = playable.getTitle(context)
        val subTitle = playable.getSubTitle(context)
        val artworkURL = playable.getImageURL(true)?.let { Uri.parse(it) }
        return buildPlayableNode(mediaID, title, subTitle, artworkURL)
    }

    /**
     * Region 7 gets the ID "NAV_STATION_REGION_DETAIL/7". Its subtitle is the localized
     * station-count label filled with stationsCount as text.
     */
    private fun buildRegionNode(region: RegionData): MediaItem {
        return buildBrowsableNode(
                id = formatMediaId(BROWSABLE_STATION_REGION_DETAIL, region.id),
                iconUri = null,
                title = region.name,
                subtitle = context.getString(R.string.TRANS_COUNT_LABEL_STATIONS, region.stationsCount.toString()))
    }

    /**
     * Differs from the playable builder only in FLAG_BROWSABLE, which tells the client to open the
     * node as a folder instead of playing it.
     */
    private fun buildBrowsableNode(id: String, iconUri: Uri?, title: CharSequence,
                                   subtitle: CharSequence? = null): MediaItem {
        val description = MediaDescriptionCompat.Builder()
                .setMediaId(id)
                .setIconUri(iconUri)
                .setTitle(title)
                .setSubtitle(subtitle)
                .build()

        return MediaItem(description, MediaItem.FLAG_BROWSABLE)
    }

    private fun buildPlayableNode(id: String, title: CharSequence,
                                  subtitle: CharSequence, iconUri: Uri?): MediaItem {
        val description = MediaDescriptionCompat.Builder()
                .setMediaId(id)
                .setIconUri(iconUri)
                .setTitle(title)
                .setSubtitle(subtitle)
                .build()

        return MediaItem(description, MediaItem.FLAG_PLAYABLE)
    }

    /**
     * Tries to initialize once, then checks again. If the database is still not ready, the
     * RuntimeException leaves loadNode before the result callback is called.
     */
    private fun checkDatabaseInitialized() {
        if (!DatabaseManager.isDatabaseInitialized(context)) {
            DatabaseManager.initializeDatabase2(context)
            if (!DatabaseManager.isDatabaseInitialized(context)) {
                throw RuntimeException("Content database not initialized")
            }
        }
    }

    /**
     * Calls result exactly once with the mapped list, or with null when nodeId matches no branch.
     * Top stations and region stations are capped at 200 items.
     */
    fun loadNode(nodeId: String, result: (List<MediaItem>?) -> Unit) {
        val nodes = when {
            nodeId == BROWSABLE_ROOT -> {
                checkDatabaseInitialized()
                buildRootBrowsable()
            }
            nodeId == BROWSABLE_FAVORITES -> {
                // Favorites and recents wrap mixed selectables, so they go through
                // mapUserSelectable: podcasts become folders and everything else becomes playable.
                repository.favorites.map { mapUserSelectable(userSelectable = it.selectable) }
            }
            nodeId == BROWSABLE_RECENTS -> {
                repository.recents.map { mapUserSelectable(userSelectable = it.selectable) }
            }
            nodeId == BROWSABLE_TOP_STATIONS -> {
                repository.getTopStations(200).map { buildPlayableNode(it) }
            }
            nodeId == BROWSABLE_STATION_REGION_LIST -> {
                repository.stationRegions.map { buildRegionNode(it) }
            }
            // Matches by prefix because the ID carries a suffix. For
            // "NAV_STATION_REGION_DETAIL/7", the text after the last '/' gives 7. A suffix that is
            // not numeric makes toLong throw NumberFormatException.
            nodeId.startsWith(BROWSABLE_STATION_REGION_DETAIL) -> {
                val targetId = nodeId.splitToSequence(MEDIA_ID_DELIMITER).last().toLong()
                repository.getStationsFromRegion(targetId, 200).map { buildPlayableNode(it) }
            }
            nodeId == BROWSABLE_NEAR_ME -> {
                repository.nearMeStations.map { buildPlayableNode(it) }
            }
            nodeId == BROWSABLE_PODCASTS -> {
                repository.podcasts.map { buildPodcastNode(it) }
            }
            // Same suffix parsing as the region branch. "NAV_PODCAST_EPISODES/42" loads the
            // episodes of podcast 42.
            nodeId.startsWith(BROWSABLE_PODCAST_EPISODES) -> {
                val targetId = nodeId.splitToSequence(MEDIA_ID_DELIMITER).last().toLong()
                repository.getPodcastEpisodes(targetId).map { buildPlayableNode(it) }
            }
            else -> null
        }
        return result(nodes)
    }

    /**
     * Tells playback which list an item was picked from. A null parent, the root, the podcast list
     * and the region list all fall through to None.
     */
    fun mapParentIdToPlaylist(parentId: String?): PlaylistOrigin {
        return when {
            parentId == null -> {
                PlaylistOrigin.None
            }
            parentId == BROWSABLE_FAVORITES -> {
                PlaylistOrigin.FavoriteStations
            }
            parentId == BROWSABLE_RECENTS -> {
                PlaylistOrigin.RecentStations
            }
            parentId == BROWSABLE_TOP_STATIONS -> {
                PlaylistOrigin.TopStations
            }
            // The smart cast after the null check allows startsWith. A malformed numeric suffix
            // throws here just as it does in loadNode.
            parentId.startsWith(BROWSABLE_STATION_REGION_DETAIL) -> {
                val targetId = parentId.splitToSequence(MEDIA_ID_DELIMITER).last().toLong()
                PlaylistOrigin.RegionStations(targetId)
            }
            parentId == BROWSABLE_NEAR_ME -> {
                PlaylistOrigin.NearMeStations
            }
            parentId.startsWith(BROWSABLE_PODCAST_EPISODES) -> {
                val targetId = parentId.splitToSequence(MEDIA_ID_DELIMITER).last().toLong()
                PlaylistOrigin.Podcast(targetId)
            }
            else -> {
                PlaylistOrigin.None
            }
        }
    }

    /**
     * runCatching captures any exception from searchSingle or from the mapping, and
     * getOrDefault(null) turns that failure into a null result. A successful search with no hits
     * gives an empty list instead.
     */
    fun search(query: String, result: (List<MediaItem>?) -> Unit) {
        val searchResult = runCatching {
            searchRepository.searchSingle(query)
        }.map {
            it.map { userSelectable -> mapUserSelectable(userSelectable) }
        }.getOrDefault(null)

        result(searchResult)
    }

    /**
     * Anything that is not a Podcast is cast to Playable. A selectable of any other type would
     * throw ClassCastException.
     */
    private fun mapUserSelectable(userSelectable: UserSelectable): MediaItem {
        return if (userSelectable is Podcast) {
            buildPodcastNode(podcast = userSelectable)
        } else {
            buildPlayableNode(playable = userSelectable as Playable)
        }
    }

    /**
     * For example, ("NAV_PODCAST_EPISODES", 42) produces "NAV_PODCAST_EPISODES/42".
     */
    private fun formatMediaId(type: String, id: Long) = "$type$MEDIA_ID_DELIMITER$id"

}
