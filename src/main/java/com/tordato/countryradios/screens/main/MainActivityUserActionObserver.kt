/*
 * Turns each MainActivityViewModel user action into a screen change or playback. A search bar
 * click opens the search screen, and a podcast click opens its detail screen with the podcast as
 * argument. Any other playable item is sent to the media session and followed by a zapping
 * interstitial. Navigation goes through the nav host fragment's controller. Playback depends on
 * the activity's media connection already having a controller.
 */
package com.tordato.countryradios.screens.main

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import com.garlano.ituner.ad.AdManager
import com.garlano.mytuner.dataprovider.db.objects.Playable
import com.garlano.mytuner.dataprovider.db.objects.Podcast
import com.tordato.radios.my.R
import java.io.Serializable

internal class MainActivityUserActionObserver(private val activity: MainActivity) : Observer<MainActivityViewModel.UserAction> {
    override fun onChanged(action: MainActivityViewModel.UserAction) {
        when (action) {
            is MainActivityViewModel.UserAction.ClickedSearchBar -> activity.findNavController(R.id.nav_host_fragment).navigate(R.id.action_to_searchFragment, Bundle(), null)
            is MainActivityViewModel.UserAction.ClickedItem -> {
                // Podcast is tested before Playable, so only non-Podcast items reach playback, and
                // items that are neither are ignored.
                when (val item = action.item) {
                    is Podcast -> {
                        val controller = activity.findNavController(R.id.nav_host_fragment)
                        val args = Bundle().apply {
                            // This check always gives the same result, so one branch is always
                            // taken and the podcast is stored under the argPodcast key.
                            if (Parcelable::class.java.isAssignableFrom(Podcast::class.java)) {
                                putParcelable("argPodcast", item as Parcelable)
                            } else {
                                if (!Serializable::class.java.isAssignableFrom(Podcast::class.java)) {
                                    throw UnsupportedOperationException(Podcast::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                                }
                                putSerializable("argPodcast", item as Serializable)
                            }
                        }
                        controller.navigate(R.id.action_to_podcastDetailFragment, args, null)
                    }
                    is Playable -> {
                        // With no connected controller, the safe calls skip both playback and the
                        // interstitial, so the click does nothing.
                        activity.connection.mediaController?.transportControls?.apply {
                            val extra = Bundle(1).apply {
                                // Passes the click's source along with the media id; a null source
                                // is stored as a null string.
                                putString("tordato.STATISTICS", action.statisticsOpenSource)
                            }
                            playFromMediaId(item.mediaID, extra)
                            AdManager.getInstance().showInterstitialForZapping()
                        }
                    }
                }
            }
        }
    }
}
