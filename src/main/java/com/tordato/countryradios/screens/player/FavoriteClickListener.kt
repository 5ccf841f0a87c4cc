/*
 * Toggles the favorite state of the current item: it reads the media id from the controller
 * metadata, asks the repository for the present state, sends the inverted value to the media
 * service as a custom action and swaps the star icon right away.
 */
package com.tordato.countryradios.screens.player

import android.view.View
import com.garlano.ituner.media.service2.MediaService2
import com.garlano.ituner.media.service2.session.MediaMetadataUtils
import com.tordato.radios.my.R

/**
 * Favorite Click Listener
 */
class FavoriteClickListener(private val fragment: SlidingPlayerFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val mediaId = MediaMetadataUtils.fromMetadataToId(fragment.mediaController?.metadata)
        if (mediaId != null) {
            val transportControls = fragment.mediaController?.transportControls
            if (transportControls != null) {
                // Inverted here, so true means the item is being made a favorite and gets the
                // filled star.
                val isFavorite = !fragment.mainContentRepository.isFavorite(mediaId)
                transportControls.sendCustomAction(MediaService2.customActionFavorite(isFavorite), null)

                val resFavoriteDrawable = if (isFavorite) R.drawable.mytuner_vec_star_filled else R.drawable.mytuner_vec_star
                fragment.binding.playerDetail.ibSpStationFavs.setImageResource(resFavoriteDrawable)
            }
        }
    }
}
