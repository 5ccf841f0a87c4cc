/*
 * Immutable latitude and longitude pair produced by the location provider.
 */
package com.garlano.coreprovider.location

data class LocationValue(
        val latitude: Double,
        val longitude: Double
)
