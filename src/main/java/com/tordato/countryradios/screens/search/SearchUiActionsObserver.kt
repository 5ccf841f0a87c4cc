/*
 * Carries out search screen actions posted to the view model. A selected podcast opens its detail
 * screen with the podcast packed into the navigation arguments. Any other playable is played
 * through the media controller with a statistics tag, followed by an interstitial ad request. Show
 * more opens the full results screen for a content type.
 */
package com.tordato.countryradios.screens.search

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.garlano.ituner.ad.AdManager
import com.garlano.mytuner.dataprovider.db.objects.Playable
import com.garlano.mytuner.dataprovider.db.objects.Podcast
import com.tordato.radios.my.R
import java.io.Serializable

class SearchUiActionsObserver(private val fragment: SearchFragment) : Observer<Any> {

    override fun onChanged(data: Any) {
        data as SearchUiActions

        when(data) {
            is SearchUiActions.SelectedListItem -> {
                val item = data.item
                // The Podcast branch comes first, so a Podcast that is also a Playable opens its
                // details instead of playing; items that are neither are ignored.
                when(item) {
                    is Podcast -> {
                        fragment.findNavController().navigate(R.id.action_searchFragment_to_podcastDetailFragment, Bundle().apply {
                            // Chooses how to store the podcast by checking its class at runtime,
                            // preferring Parcelable when both interfaces apply and throwing if
                            // neither does.
                            if (Parcelable::class.java.isAssignableFrom(Podcast::class.java)) {
                                putParcelable("argPodcast", item as Parcelable)
                            } else if (Serializable::class.java.isAssignableFrom(Podcast::class.java)) {
                                putSerializable("argPodcast", item as Serializable)
                            } else {
                                throw UnsupportedOperationException(Podcast::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                            }
                        })
                    }
                    is Playable -> {
                        // If the media browser has no controller yet, nothing plays and no ad is
                        // shown.
                        fragment.mediaBrowserConnection.mediaController?.run {
                            val b = Bundle(1)
                            // The extras mark the play request's origin as search under the
                            // tordato.STATISTICS key.
                            b.putString("tordato.STATISTICS", "SEARCH")

                            transportControls?.playFromMediaId(item.getMediaID(), b)

                            AdManager.getInstance().showInterstitialForZapping()
                        }
                    }
                }
            }

            is SearchUiActions.ShowMoreResults -> {
                fragment.findNavController().navigate(R.id.action_to_searchResultsFullFragment,
                        Bundle().apply {
                            // This is the section's content type, which the result sections read
                            // as 1 for stations and 2 for podcasts.
                            putInt("contentType", data.contentType)
                        }, null)
            }
        }
    }

}
