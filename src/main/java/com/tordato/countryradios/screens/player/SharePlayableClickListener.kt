/*
 * Shares a title for the item now playing through Utils.share: podcast episodes use their
 * podcast's title from the local repository, and any other item uses the playable's own title.
 */
package com.tordato.countryradios.screens.player

import android.view.View
import com.garlano.ituner.media.service2.session.MediaMetadataUtils
import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId
import com.garlano.ituner.repositories.PodcastsRepository
import com.garlano.ituner.utils.Utils

/**
 * Share Click Listener
 */
class SharePlayableClickListener(private val fragment: SlidingPlayerFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.context?.let { context ->
            val mediaPlayable = MediaMetadataUtils.fromMetadataToPlayable(fragment.mediaController?.metadata)
            if (mediaPlayable != null) {
                val title: String?
                val mediaId = mediaPlayable.mediaId
                // Episodes share the podcast name, not the episode title, and get null when that
                // podcast is not stored locally.
                if (mediaId is MediaServiceMediaId.PodcastEpisodeId) {
                    title = PodcastsRepository.getInstance().getLocalPodcast(mediaId.podcastId)?.getTitle(context)?.toString()
                } else {
                    title = mediaPlayable.title
                }

                // Nothing is shared when no title was found.
                if (title != null) {
                    Utils.share(context, title)
                }
            }
        }
    }
}
