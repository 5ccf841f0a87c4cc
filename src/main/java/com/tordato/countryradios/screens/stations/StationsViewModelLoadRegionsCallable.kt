/*
 * A Callable that posts Loading to the regions live data and then returns the view model's
 * regionId as its result.
 */
package com.tordato.countryradios.screens.stations

import com.tordato.countryradios.base.viewmodel.AppAsyncRequest

import java.util.concurrent.Callable

class StationsViewModelLoadRegionsCallable(private val model: StationsViewModel) : Callable<Any?> {
    @Throws(Exception::class)
    override fun call(): Any? {
        model.mutableRegions.postValue(AppAsyncRequest.Loading)
        return model.regionId
    }
}
