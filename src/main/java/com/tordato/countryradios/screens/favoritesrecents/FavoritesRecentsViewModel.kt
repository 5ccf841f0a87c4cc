/*
 * Loads the user's favorite and recent items on background threads and exposes each load as a
 * loading, success or failure state, alongside player-state and generic-event streams that other
 * code in the module can push into. Each reload cancels the earlier job for its list, posts
 * Loading, then posts Success with de-duplicated items or Failed with the caught exception.
 * onCleared cancels both jobs. Favorite toggling goes through the use case and reports back on the
 * main thread.
 */
package com.tordato.countryradios.screens.favoritesrecents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlano.android.lifecycle.readOnly
import com.garlano.ituner.MyApplication
import com.garlano.ituner.repositories.PodcastsRepository
import com.garlano.ituner.repositories.UserContentRepository
import com.garlano.ituner.usecases.usercontent.RecentFavoritesUseCase
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest.Failed
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest.Loading
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest.Success
import com.tordato.countryradios.screens.common.UiGenericEvent
import com.tordato.countryradios.screens.common.UiPlayerState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class FavoritesRecentsViewModel : ViewModel() {

    private val useCase: RecentFavoritesUseCase
    private val repository = UserContentRepository()

    /**
     * Handles of the in-flight loads, kept so a new reload or onCleared can cancel an older one,
     * since GlobalScope jobs are not tied to the ViewModel's lifetime.
     */
    private var favoritesJob : Job? = null
    private var recentsJob : Job? = null

    init {
        // The use case gets this same repository instance, so toggles and reloads go through one
        // object.
        useCase = RecentFavoritesUseCase(
                repository,
                PodcastsRepository.getInstance(),
                MyApplication.getInstance().analyticsManager
        )
    }

    override fun onCleared() {
        favoritesJob?.cancel()
        favoritesJob = null
        recentsJob?.cancel()
        recentsJob = null
    }

    private val mutableFavorites = MutableLiveData<AppAsyncRequest<List<UserSelectable>>>()
    private val mutableRecents = MutableLiveData<AppAsyncRequest<List<UserSelectable>>>()
    internal val mutablePlayerState = MutableLiveData<UiPlayerState>()
    internal val mutableGenericEvent = MutableLiveData<UiGenericEvent>()

    val favorites: LiveData<AppAsyncRequest<List<UserSelectable>>> = mutableFavorites.readOnly
    val recents: LiveData<AppAsyncRequest<List<UserSelectable>>> = mutableRecents.readOnly
    val playerState: LiveData<UiPlayerState> = mutablePlayerState.readOnly
    val genericEvent: LiveData<UiGenericEvent> = mutableGenericEvent.readOnly

    fun reloadFavorites() {
        // Cancelling first and checking isActive before posting means a slow earlier load cannot
        // overwrite a newer result.
        favoritesJob?.cancel()
        mutableFavorites.postValue(Loading)
        favoritesJob = GlobalScope.launch(Dispatchers.IO) {
            try {
                // distinct() drops repeated selectable values, so entries mapping to A, B, A yield
                // [A, B].
                val favorites = repository.favorites.map { it.selectable }.distinct()
                if (isActive) {
                    mutableFavorites.postValue(Success(favorites))
                }
            } catch (e: Exception) {
                // A cancelled job stays silent here too, so a stale Failed cannot replace a newer
                // state.
                if (isActive) {
                    mutableFavorites.postValue(Failed(e))
                }
            }
        }
    }

    fun reloadRecents() {
        // Same cancel-then-post pattern as reloadFavorites, applied to the recents list.
        recentsJob?.cancel()
        mutableRecents.postValue(Loading)
        recentsJob = GlobalScope.launch(Dispatchers.IO) {
            try {
                var recents = repository.recents.map { it.selectable }.distinct()
                if (isActive) {
                    mutableRecents.postValue(Success(recents))
                }
            } catch (e: Exception) {
                if (isActive) {
                    mutableRecents.postValue(Failed(e))
                }
            }
        }
    }

    /**
     * toggleFavoriteSync runs on IO and returns the new favorite state, which result receives if
     * given. This job is not stored, so onCleared does not cancel it.
     */
    fun toggleFavorite(item: UserSelectable, result: ((Boolean) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            val isFavorite = useCase.toggleFavoriteSync(item)
            if(result != null) {
                // Deliver the result on the main thread
                launch(Dispatchers.Main) {
                    result(isFavorite)
                }
            }
        }
    }
}
