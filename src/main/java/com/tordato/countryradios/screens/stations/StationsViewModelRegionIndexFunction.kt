package com.tordato.countryradios.screens.stations

import io.reactivex.functions.Function

/**
 * Maps a region id to the regions list and the index to preselect, e.g. id found at position 2
 * gives 2.
 */
class StationsViewModelRegionIndexFunction(private val model: StationsViewModel) : Function<Any, Any> {
    @Throws(Exception::class)
    override fun apply(regionId: Any): RegionsUiData {
        val regions = model.repository.stationRegions
        var defaultIndex = -1
        for (i in regions.indices) {
            // The input must be a Long; any other type throws ClassCastException.
            if (regions[i].id == regionId as Long) {
                defaultIndex = i
                break
            }
        }
        // Fall back to the first region when the given one is not in the list
        if (defaultIndex == -1) {
            // With no regions the index stays -1, which the observer treats as no selection.
            defaultIndex = if (regions.isEmpty()) -1 else 0
        }
        return RegionsUiData(model.repository.hasStationsByRegions(), regions, defaultIndex)
    }
}
