/*
 * Resolves a media-session id to the playable item it names and tells whether that item is a
 * favorite. Podcast episode ids go through the podcasts repository, and radio ids are looked up in
 * the database session.
 */
package com.garlano.ituner.repositories

import com.garlano.ituner.MyApplication
import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId
import com.garlano.mytuner.dataprovider.db.objects.Playable
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity

class PlayableContentRepository {
    fun getPlayable(mediaId: MediaServiceMediaId?): Playable? = when (mediaId) {
        is MediaServiceMediaId.PodcastEpisodeId -> PodcastsRepository
            .getInstance()
            .getLocalEpisode(mediaId.episodeId, mediaId.podcastId)
        is MediaServiceMediaId.RadioId -> Radio.get(
            MyApplication.getInstance().daoSession,
            mediaId.radioId
        )
        // A null id yields null instead of failing.
        null -> null
    }

    fun isFavorite(mediaId: MediaServiceMediaId) = when (mediaId) {
        is MediaServiceMediaId.PodcastEpisodeId -> {
            // For an episode, favorite status is checked on its parent podcast, not on the
            // episode, so every episode of a favorite podcast reports true.
            val localPodcast =
                PodcastsRepository.getInstance().getLocalPodcast(mediaId.podcastId)
            UserSelectedEntity.isFavorite(
                MyApplication.getInstance().daoSession,
                localPodcast
            )
        }
        is MediaServiceMediaId.RadioId -> getPlayable(mediaId)?.let {
            // When the station lookup returns null, the elvis below reports false.
            UserSelectedEntity.isFavorite(MyApplication.getInstance().daoSession, it)
        } ?: false
    }
}
