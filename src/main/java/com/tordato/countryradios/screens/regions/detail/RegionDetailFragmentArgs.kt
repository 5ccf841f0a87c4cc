/*
 * Reads the region detail screen's navigation arguments, a region id and a region name, out of a
 * Bundle and fails loudly when either is unusable.
 */
package com.tordato.countryradios.screens.regions.detail

import android.os.Bundle

data class RegionDetailFragmentArgs(val argRegionId: Long, val argRegionName: String) {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RegionDetailFragmentArgs  {
      // The class loader is set before any read so the bundle unparcels its values with this
      // class's loader.
      bundle.classLoader = RegionDetailFragmentArgs::class.java.classLoader

      val argRegionId: Long
      // The key is checked first because getLong returns 0 for a missing key, which would
      // otherwise pass as a valid id.
      if (bundle.containsKey("argRegionId")) {
        argRegionId = bundle.getLong("argRegionId")
      } else {
        throw IllegalArgumentException(
          "Required argument \"argRegionId\" is missing and does not have an android:defaultValue"
        )
      }

      val argRegionName: String?
      if (bundle.containsKey("argRegionName")) {
        argRegionName = bundle.getString("argRegionName")
        // A key that is present but holds null is rejected as well, so the returned name is never
        // null.
        if (argRegionName == null)  {
          throw IllegalArgumentException("Argument \"argRegionName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException(
          "Required argument \"argRegionName\" is missing and does not have an android:defaultValue"
        )
      }

      return RegionDetailFragmentArgs(argRegionId, argRegionName)
    }
  }
}
