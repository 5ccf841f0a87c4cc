/*
 * A Callable that posts Loading to the stations live data and then returns the stations for the
 * current region from the repository.
 */
package com.tordato.countryradios.screens.stations

import com.tordato.countryradios.base.viewmodel.AppAsyncRequest

import java.util.concurrent.Callable

class StationsViewModelLoadStationsCallable(private val model: StationsViewModel) : Callable<Any?> {
    @Throws(Exception::class)
    override fun call(): Any? {
        // postValue can be called off the main thread and delivers its value later on the main
        // thread.
        model.mutableStations.postValue(AppAsyncRequest.Loading)
        return model.repository.getStationsFromRegion(model.regionId, -1)
    }
}
