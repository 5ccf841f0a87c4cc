/*
 * Holds the region detail station request as LiveData and starts loading it in the view model
 * scope. loadDetail cancels any earlier job, publishes Loading at once, then launches the
 * top-level loader on the IO dispatcher, which posts Success or Failed. Observers read
 * detailRequest, a read-only view of the same data.
 */
package com.tordato.countryradios.screens.regions.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.garlano.android.lifecycle.readOnly
import com.garlano.ituner.repositories.CountryContentRepository
import com.garlano.ituner.usecases.usercontent.RecentFavoritesUseCase
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RegionDetailViewModel(
  val repository: CountryContentRepository,
  favoritesUseCase: RecentFavoritesUseCase
) : ViewModel() {

  class Factory(
    private val repository: CountryContentRepository,
    private val favoritesUseCase: RecentFavoritesUseCase
  ) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored and this view model is always built, so the unchecked cast holds only
     * when RegionDetailViewModel is requested.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>) =
      RegionDetailViewModel(repository, favoritesUseCase) as T
  }

  /**
   * The current load, cancelled when a new load starts and when the model is cleared.
   */
  private var loadJob: Job? = null

  /**
   * Public so the top-level loader can post into it.
   */
  val mutableDetailRequest
    = MutableLiveData<AppAsyncRequest<List<Radio>>>()
  val detailRequest: LiveData<AppAsyncRequest<List<Radio>>> =
    mutableDetailRequest.readOnly

  /**
   * Loads the stations of the region, replacing any load still running.
   */
  fun loadDetail(id: Long) {
    loadJob?.cancel()
    // The value is set directly, so this method must be called on the main thread.
    mutableDetailRequest.value = AppAsyncRequest.Loading
    // Inside the block, loadDetail resolves to the CoroutineScope extension rather than this
    // method because of the argument types.
    loadJob = viewModelScope.launch(Dispatchers.IO) { loadDetail(this@RegionDetailViewModel, id) }
  }

  override fun onCleared() {
    loadJob?.cancel()
    loadJob = null
  }
}
