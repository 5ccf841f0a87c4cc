/*
 * Runs a text search and publishes its outcome, together with player state, one-shot UI events and
 * list-item clicks, as read-only observables for a search screen. Each call to search cancels the
 * previous job and posts Loading. It then fetches the matching stations and builds the podcasts
 * concurrently, and posts Success or Failed. Results and player state go through LiveData, which
 * keeps its last value. Generic events and UI actions go through LiveEvent streams, which hand
 * each value out once.
 */
package com.tordato.countryradios.screens.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlano.android.lifecycle.readOnly
import com.garlano.ituner.repositories.CountryContentRepository
import com.garlano.ituner.repositories.search.SearchRepository
import com.garlano.ituner.usecases.usercontent.RecentFavoritesUseCase
import com.garlano.mytuner.dataprovider.db.objects.Podcast
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import com.tordato.countryradios.screens.common.UiGenericEvent
import com.tordato.countryradios.screens.common.UiPlayerState
import com.hadilq.liveevent.LiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SearchViewModel(
        private val repository: SearchRepository,
        private val contentRepository: CountryContentRepository,
        internal val favoritesUseCase: RecentFavoritesUseCase
): ViewModel() {

    /**
     * Handle of the search now running, kept so that a newer search or onCleared can cancel it.
     */
    private var searchJob: Job? = null

    private val mutableSearchState = MutableLiveData<AppAsyncRequest<SearchResultResolved>>()
    private val mutablePlayerState = MutableLiveData<UiPlayerState>()

    private val mutableGenericEvent = LiveEvent<UiGenericEvent>()
    internal val mutableSearchUiActions = LiveEvent<SearchUiActions>()

    val searchState = mutableSearchState.readOnly
    val playerState = mutablePlayerState.readOnly

    val genericEvent = mutableGenericEvent.readOnly
    val searchUiActions = mutableSearchUiActions.readOnly

    fun search(searchText: String) {
        // Cancelling first lets only the latest query post. An older job ends either normally or
        // through the exception that cancellation raises, and in both cases the isActive checks
        // below find it false.
        searchJob?.cancel()
        // Loading shows the spinner until the results (or the failure) are posted.
        mutableSearchState.value = AppAsyncRequest.Loading
        // The search waits on the server, which Android does not allow on the main thread.
        searchJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val searchResult = repository.search(searchText)

                // Both async tasks are children of this job, so they run in parallel and are
                // cancelled along with the search.
                val radiosTask = async { contentRepository.getStationsWithIdsSorted(searchResult.stations) }
                // Each podcast gets its list index as the last constructor argument, so the first
                // result gets 0 and the second gets 1. The third argument is null.
                val podcastsTask = async { searchResult.podcasts.mapIndexed { index, aPodcast ->
                    Podcast(
                            aPodcast.mId,
                            aPodcast.mName,
                            null,
                            aPodcast.mArtistName,
                            aPodcast.mArtworkUrl,
                            index)
                } }
                val stations = radiosTask.await()
                val podcasts = podcastsTask.await()

                // Results of a cancelled search are dropped
                if (isActive) {
                    // postValue is used because this runs on an IO thread; LiveData hands the
                    // value to observers on the main thread.
                    mutableSearchState.postValue(AppAsyncRequest.Success(SearchResultResolved(stations, podcasts)))
                }
            } catch (ex: Exception) {
                if (isActive) {
                    // Any exception from the search or from either task ends up here and reaches
                    // observers as Failed.
                    mutableSearchState.postValue(AppAsyncRequest.Failed(ex))
                }
            }
        }
    }

    fun postUiEvent(event: UiGenericEvent) {
        // postValue lets this be called from any thread.
        mutableGenericEvent.postValue(event)
    }

    fun postUiPlayerState(state: UiPlayerState) {
        mutablePlayerState.postValue(state)
    }

    fun onListItemClicked(item: UserSelectable) {
        // The click is only forwarded to the observers of searchUiActions.
        mutableSearchUiActions.postValue(SearchUiActions.SelectedListItem(item))
    }

    /**
     * Synchronous, so the row that asked reads the new favourite state when it redraws its icon.
     */
    fun toggleFavorite(item: UserSelectable) {
        favoritesUseCase.toggleFavoriteSync(item)
    }

    override fun onCleared() {
        // Stops a search that is still running once the ViewModel is cleared, so nothing is posted
        // afterwards.
        searchJob?.cancel()
        searchJob = null
    }

    /**
     * The stations and podcasts of one finished search, posted together so observers get both
     * lists in a single update.
     */
    data class SearchResultResolved(
            val stations: List<Radio>,
            val podcasts: List<Podcast>)

}
