/*
 * Loads the user's favorites in the background and publishes them as an AppAsyncRequest through
 * read-only LiveData. saveFavorites then sends deletions and the new order to the repository and
 * reports the outcome as a one-shot UiEvent. Both jobs run on Dispatchers.Default, and LiveData is
 * updated only through postValue.
 */
package com.tordato.countryradios.screens.reorderfavorites

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlano.android.lifecycle.readOnly
import com.garlano.ituner.repositories.UserContentRepository
import com.garlano.ituner.repositories.model.UserSelectableHolder
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ReorderFavoritesViewModel : ViewModel() {

    val repository = UserContentRepository()

    /**
     * Sources of Truth
     */
    val mutableFavorites = MutableLiveData<AppAsyncRequest<List<UserSelectableHolder>>>()
    val mutableUiEvent = MutableLiveData<UiEvent>()

    /**
     * Projections
     */
    val favorites: LiveData<AppAsyncRequest<List<UserSelectableHolder>>> = mutableFavorites.readOnly
    val uiEvent: LiveData<UiEvent> = mutableUiEvent.readOnly

    /**
     * Jobs
     */
    var favoritesJob: Job? = null

    fun loadFavorites() {
        // Cancels any earlier load so that only the latest request can publish a result.
        favoritesJob?.cancel()
        favoritesJob = viewModelScope.launch(Dispatchers.Default) {
            try {
                // distinct drops entries that are equal to an earlier one before the list is
                // shown.
                val list = repository.favorites.distinct()
                // A load cancelled by a newer call or by onCleared posts nothing.
                if (isActive) {
                    mutableFavorites.postValue(AppAsyncRequest.Success(list))
                }
            } catch (e: Exception) {
                if (isActive) {
                    mutableFavorites.postValue(AppAsyncRequest.Failed(e))
                }
            }
        }
    }

    fun saveFavorites(deleteIds: List<Long>, favorites: List<UserSelectableHolder>) {
        // This job is not stored, so only viewModelScope's own cancellation stops it.
        viewModelScope.launch(Dispatchers.Default) {
            try {
                // Update positions
                val favPositionsCount = favorites.size - 1
                // Positions run in reverse, so the first row gets the highest value: three items
                // become 2, 1 and 0. An empty list maps to nothing, so the -1 count is never used.
                val finalFavorites = favorites.mapIndexed { index, item ->
                    UserSelectableHolder(
                        item.selectable,
                        item.timestamp,
                        favPositionsCount - index
                    )
                }
                repository.changeFavorites(deleteIds, finalFavorites)
                if (isActive) {
                    // Posted only after the repository call returns without throwing.
                    mutableUiEvent.postValue(UiEvent.CloseScreen)
                }
            } catch (e: Exception) {
                if (isActive) {
                    mutableUiEvent.postValue(UiEvent.SaveError(e))
                }
            }
        }
    }

    /**
     * Tools
     */
    sealed class UiEvent {
        object CloseScreen : UiEvent()
        /**
         * Carries the exception from the repository call so the screen can report it.
         */
        data class SaveError(val throwable: Throwable): UiEvent()
    }

    override fun onCleared() {
        // Cancels the load job; clearing the ViewModel also cancels viewModelScope.
        favoritesJob?.cancel()
        favoritesJob = null
    }
}
