/*
 * Bundles a podcast's description with its episode list as one load result.
 */
package com.tordato.countryradios.screens.podcasts

import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode

data class PodcastDetailData(
    val description: String,
    val episodes: List<PodcastEpisode>
)
