/*
 * Loads the region list and then that region's stations in the background, and exposes each as a
 * loading, failed or success state through read-only LiveData. Loading starts as soon as the model
 * is built. Stations are only fetched after the regions succeed, so a stations result always
 * follows a regions result. Each load first disposes the previous subscription of its kind, and
 * onCleared disposes both when the model is discarded.
 */
package com.tordato.countryradios.screens.stations

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garlano.android.lifecycle.readOnly
import com.garlano.ituner.repositories.CountryContentRepository
import com.garlano.ituner.usecases.usercontent.RecentFavoritesUseCase
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class StationsViewModel(
    internal var regionId: Long,
    internal val repository: CountryContentRepository,
    internal val favoritesUseCase: RecentFavoritesUseCase
) : ViewModel() {

    internal val mutableRegions =
        MutableLiveData<AppAsyncRequest<RegionsUiData>>()
    /**
     * Views observe these read-only views, while only the model writes through the mutable fields.
     */
    val regions: LiveData<AppAsyncRequest<RegionsUiData>> = mutableRegions.readOnly

    internal val mutableStations =
        MutableLiveData<AppAsyncRequest<List<Radio>>>()
    val stations: LiveData<AppAsyncRequest<List<Radio>>> = mutableStations.readOnly

    /**
     * These are kept so that a newer request or onCleared can cancel the one still in flight.
     */
    private var regionsDisposable: Disposable? = null
    private var stationsDisposable: Disposable? = null

    init {
        reloadRegions()
    }

    override fun onCleared() {
        regionsDisposable?.dispose()
        stationsDisposable?.dispose()
    }

    companion object

    /**
     * Hands the constructor arguments through, since the provider cannot build a model that needs
     * them. It returns a StationsViewModel whatever modelClass is asked for.
     */
    class Factory(
        private val regionId: Long,
        private val repository: CountryContentRepository,
        private val favoritesUseCase: RecentFavoritesUseCase
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return StationsViewModel(
                regionId = regionId,
                repository = repository,
                favoritesUseCase = favoritesUseCase
            ) as T
        }
    }

    private fun reloadRegions() {
        regionsDisposable?.dispose()
        // A stations load is cancelled here too, because stations are reloaded anyway once the new
        // regions arrive.
        stationsDisposable?.dispose()
        regionsDisposable =
            Single.fromCallable {
                // This callable runs on the io thread, so postValue is used instead of setting
                // value.
                mutableRegions.postValue(AppAsyncRequest.Loading)
                regionId
            }
                .map { id ->
                    val regions = repository.stationRegions
                    // This is -1 when regionId is not in the list; for example, regions with ids 4
                    // and 7 and a regionId of 9 give -1.
                    val selectedPosition = regions.indexOfFirst { it.id == id }
                    RegionsUiData(
                        hasStates = repository.hasStationsByRegions(),
                        regions = regions,
                        selectedPosition = selectedPosition
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { mutableRegions.value = AppAsyncRequest.Failed(it) },
                    onSuccess = {
                        mutableRegions.postValue(AppAsyncRequest.Success(it))
                        reloadStations()
                    }
                )
    }

    fun reloadStations() {
        stationsDisposable?.dispose()
        stationsDisposable =
            Single.fromCallable {
                // Loading is posted from the io thread before the fetch starts, so observers see
                // it while the query runs.
                mutableStations.postValue(AppAsyncRequest.Loading)
                repository.getStationsFromRegion(regionId, maxCount = -1)
            }
                .subscribeOn(Schedulers.io())
                // Short pause so the loading spinner can go away before results appear
                .delay(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { mutableStations.value = AppAsyncRequest.Failed(it) },
                    onSuccess = { mutableStations.value = AppAsyncRequest.Success(it) }
                )
    }
}
