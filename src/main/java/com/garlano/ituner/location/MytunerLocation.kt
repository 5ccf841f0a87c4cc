/*
 * Holds a latitude and longitude pair, compared by value as a data class.
 */
package com.garlano.ituner.location

data class MytunerLocation(val latitude:Double, val longitude:Double)
