package com.tordato.countryradios.screens.regions.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garlano.android.lifecycle.getReadOnly
import com.garlano.ituner.repositories.CountryContentRepository
import com.garlano.ituner.usecases.usercontent.RecentFavoritesUseCase
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import kotlinx.coroutines.Job

class RegionDetailViewModel(
  val repository: CountryContentRepository,
  favoritesUseCase: RecentFavoritesUseCase
) : ViewModel() {

  class Factory(
    private val repository: CountryContentRepository,
    private val favoritesUseCase: RecentFavoritesUseCase
  ) : ViewModelProvider.Factory {

    /**
     * Every requested class gets a RegionDetailViewModel, so asking this factory for another type
     * fails at the caller's cast.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>) =
      RegionDetailViewModel(repository, favoritesUseCase) as T
  }

  /**
   * This holds at most one load, and it is cancelled when the view model is cleared.
   */
  private var loadJob: Job? = null

  /**
   * The mutable source is public so that loadDetail can post results; observers should read
   * detailRequest.
   */
  val mutableDetailRequest
    = MutableLiveData<AppAsyncRequest<List<Radio>>>()
  val detailRequest: LiveData<AppAsyncRequest<List<Radio>>> =
    mutableDetailRequest.getReadOnly()

  override fun onCleared() {
    // Cancelling stops a pending load from posting into a cleared view model.
    loadJob?.cancel()
    loadJob = null
  }
}
