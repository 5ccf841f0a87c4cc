/*
 * Toggles playback on the fragment's media controller, showing the zapping interstitial before
 * sending any transport command.
 */
package com.tordato.countryradios.screens.player

import android.view.View
import com.garlano.ituner.ad.AdManager
import com.garlano.ituner.media.service2.session.PlaybackStateUtils

/**
 * Play Pause Click Listener
 */
class PlayPauseClickListener(private val fragment: SlidingPlayerFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // trigger the zapping interstitial first
        AdManager.getInstance().showInterstitialForZapping()

        fragment.mediaController?.apply {
            // Loading counts as playing, so a tap while buffering pauses instead of sending play
            // again.
            if (PlaybackStateUtils.isLoadingOrPlaying(playbackState))
                transportControls.pause()
            else
                transportControls.play()
        }
    }
}
