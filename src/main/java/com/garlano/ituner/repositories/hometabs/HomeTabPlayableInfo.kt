/*
 * Each home tab item is either a radio, referenced by id, or a podcast carried whole.
 */
package com.garlano.ituner.repositories.hometabs

import com.garlano.mytuner.dataprovider.api.APIResponse

sealed class HomeTabPlayableInfo {
    data class RadioData(val radioId: Long) : HomeTabPlayableInfo()
    data class PodcastData(val podcast: APIResponse.APIPodcast) : HomeTabPlayableInfo()
}
