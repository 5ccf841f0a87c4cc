/*
 * Holds station IDs plus podcast entries; the no-argument constructor makes both lists empty.
 */
package com.garlano.ituner.repositories.search

import com.garlano.mytuner.dataprovider.api.APIResponse

class SearchResult(
        val stations: List<Long>,
        val podcasts: List<APIResponse.APIPodcast>
) {
    constructor() : this(emptyList(), emptyList())
}
