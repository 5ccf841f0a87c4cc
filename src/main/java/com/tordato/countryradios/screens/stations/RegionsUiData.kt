/*
 * Carries the region list, the selected index and the states flag.
 */
package com.tordato.countryradios.screens.stations

import com.garlano.ituner.repositories.model.RegionData

data class RegionsUiData(
    val hasStates: Boolean,
    val regions: List<RegionData>,
    val selectedPosition: Int
)
