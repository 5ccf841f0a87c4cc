/*
 * Turns the media controller's current metadata into a playable and, when it carries metadata,
 * passes the raw metadata, song and artist to Utils.buySong with the fragment's context.
 */
package com.tordato.countryradios.screens.player

import android.view.View
import com.garlano.ituner.media.service2.session.MediaMetadataUtils
import com.garlano.ituner.utils.Utils

/*
     * Listeners
     */
    /**
     * Buy Song Click Listener
     */
    class BuySongClickListener(private val fragment: SlidingPlayerFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            val mediaPlayable = MediaMetadataUtils.fromMetadataToPlayable(fragment.mediaController?.metadata)
            val metadata = mediaPlayable?.metadata
            // Does nothing when there is no playable or it has no metadata.
            if (metadata != null) {
                Utils.buySong(fragment.requireContext(), metadata.rawMetadata, metadata.song, metadata.artist)
            }
        }
    }
