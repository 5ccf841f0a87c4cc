package com.garlano.ituner.repositories.model

/** A region (radio list) of the catalogue and how many stations it has. */
data class RegionData(val regionId: Long, val name: String, val stationCount: Long) {
    /**
     * These are aliases with the same values as regionId and stationCount.
     */
    val id: Long get() = regionId
    val stationsCount: Long get() = stationCount
}
