/*
 * Holds the contentType navigation argument and rebuilds it from a Bundle.
 */
package com.tordato.countryradios.fragments

import android.os.Bundle

data class SearchResultsFullFragmentArgs(val contentType: Int = 0) {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SearchResultsFullFragmentArgs {
            // Uses this class's loader when the bundle unparcels its values.
            bundle.classLoader = SearchResultsFullFragmentArgs::class.java.classLoader
            return SearchResultsFullFragmentArgs(
                if (bundle.containsKey("contentType")) bundle.getInt("contentType") else 0)
        }
    }
}
