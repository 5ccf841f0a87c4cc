/*
 * Loads the region list from CountryContentRepository once, at construction, and publishes
 * Loading, then Success or Failed, through regionsList. The load runs on Dispatchers.IO in a Job
 * that onCleared cancels.
 */
package com.tordato.countryradios.screens.regions

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garlano.android.lifecycle.readOnly
import com.garlano.ituner.repositories.CountryContentRepository
import com.garlano.ituner.repositories.model.RegionData
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class RegionsListViewModel(
    private val repository: CountryContentRepository
) : ViewModel() {

    private val mutableRegionsList = MutableLiveData<AppAsyncRequest<List<RegionData>>>()
    val regionsList = mutableRegionsList.readOnly

    private var loadJob: Job? = null
    init {
        loadJob?.cancel()

        // postValue delivers later on the main thread and keeps only the latest pending value, so
        // a fast load may reach observers as Success with no Loading seen.
        mutableRegionsList.postValue(AppAsyncRequest.Loading)

        loadJob = GlobalScope.launch(Dispatchers.IO) {

            try {

                val result = repository.stationRegions

                // If onCleared cancelled the Job while the repository read ran, isActive is false
                // here and in the catch, so nothing is posted.
                if (isActive) {
                    mutableRegionsList.postValue(
                        AppAsyncRequest.Success(result)
                    )
                }
            } catch (throwable: Throwable) {

                if (isActive) {
                    mutableRegionsList.postValue(
                        AppAsyncRequest.Failed(throwable)
                    )
                }
            }
        }
    }

    override fun onCleared() {
        loadJob?.cancel()
        loadJob = null
    }

    class Factory(
        private val repository: CountryContentRepository
    ): ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so this factory always builds a RegionsListViewModel.
            return RegionsListViewModel(repository) as T
        }
    }
}
