/*
 * Identifies where a playback list came from: singletons for fixed station lists, and data classes
 * carrying a region or podcast id.
 */
package com.garlano.ituner.media.service2.queue

sealed class PlaylistOrigin {

    object None : PlaylistOrigin()

    object FavoriteStations : PlaylistOrigin()

    object RecentStations : PlaylistOrigin()

    object TopStations : PlaylistOrigin()

    data class RegionStations(
        val regionId: Long,
    ) : PlaylistOrigin()

    object NearMeStations : PlaylistOrigin()

    data class Podcast(
        val podcastId: Long,
    ) : PlaylistOrigin()
}
