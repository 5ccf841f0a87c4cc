/*
 * Carries out user actions from the search results list. A selected podcast opens its detail
 * screen, with the podcast packed into the navigation bundle. Any other playable starts through
 * the media controller with a search statistics tag, followed by an interstitial ad request. Other
 * item types and requests for more results do nothing here.
 */
package com.tordato.countryradios.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import com.garlano.ituner.ad.AdManager
import com.garlano.mytuner.dataprovider.db.objects.Playable
import com.garlano.mytuner.dataprovider.db.objects.Podcast
import com.tordato.countryradios.screens.search.SearchUiActions
import com.tordato.radios.my.R
import java.io.Serializable

class SearchUiActionsObserver(private val fragment: SearchResultsFullFragment
) : Observer<Any> {
    override fun onChanged(t: Any) {
        // Podcast is matched before Playable, so a podcast always navigates and never reaches
        // playback, even if it is also a Playable.
        when(val action = t as SearchUiActions) {
            is SearchUiActions.SelectedListItem -> when(action.item) {
                is Podcast -> NavHostFragment.findNavController(fragment).navigate(
                    R.id.action_searchResultsFullFragment_to_podcastDetailFragment,
                    Bundle().apply {
                        // The bundle entry type comes from reflection on the Podcast class;
                        // Parcelable is tried before Serializable, and a class that is neither
                        // throws.
                        if(Parcelable::class.java.isAssignableFrom(Podcast::class.java)) {
                            putParcelable("argPodcast", action.item as Parcelable)
                        }
                        else if(Serializable::class.java.isAssignableFrom(Podcast::class.java)) {
                            putSerializable("argPodcast", action.item)
                        }
                        else throw UnsupportedOperationException("${Podcast::class.java.name}" +
                                    " must implement Parcelable or Serializable or must be an Enum.")
                    }, null)
                is Playable -> fragment.mediaBrowserConnection.mediaController?.also { mediaController ->
                    mediaController.transportControls?.playFromMediaId(
                        action.item.getMediaID(),
                        Bundle(1).apply { putString("tordato.STATISTICS", "SEARCH") }
                    )
                    // Sits inside the also block, so with a null media controller nothing plays
                    // and no ad is requested.
                    AdManager.getInstance().showInterstitialForZapping()
                }
                else -> { }
            }
            is SearchUiActions.ShowMoreResults -> { }
        }
    }
}
