/*
 * Converts typed media identities to and from strings. Each subclass renders its own prefixed
 * string. fromMediaId parses that string back and returns null when the prefix or numbers don't
 * match.
 */
package com.garlano.ituner.media.service2.session.mapping

sealed class MediaServiceMediaId {

    abstract fun toMediaSessionId(): String

    /**
     * Compares only the rendered strings, so a null argument is never equal.
     */
    fun equalsMediaId(mediaId: String?): Boolean =
        toMediaSessionId() == mediaId

    data class RadioId(val radioId: Long) : MediaServiceMediaId() {
        override fun toMediaSessionId(): String =
            "Radio:$radioId"
    }

    data class PodcastEpisodeId(val episodeId: Long, val podcastId: Long) : MediaServiceMediaId() {
        /**
         * For example, episode 7 of podcast 3 renders as PodcastEpisode:7/Podcast:3, which
         * fromMediaId parses back.
         */
        override fun toMediaSessionId(): String =
            "PodcastEpisode:$episodeId/Podcast:$podcastId"
    }

    companion object {

        @JvmStatic
        fun fromMediaId(mediaId: String?): MediaServiceMediaId? {
            if (mediaId == null) return null

            return when {
                mediaId.startsWith("Radio:") -> {
                    // Input such as Radio:abc or a bare Radio: yields null because toLongOrNull
                    // fails.
                    mediaId.substringAfter("Radio:").toLongOrNull()?.let {
                        RadioId(it)
                    }
                }
                mediaId.startsWith("PodcastEpisode:") -> {
                    val split = mediaId.split("/")
                    val part1 = split[0]
                    // Without a slash there is no podcast part, so parsing returns null.
                    val part2 = split.getOrNull(1) ?: return null
                    val episodeId = part1.substringAfter("PodcastEpisode:").toLongOrNull()
                    val podcastId = part2.substringAfter("Podcast:").toLongOrNull()
                    if (episodeId != null && podcastId != null) {
                        PodcastEpisodeId(episodeId, podcastId)
                    } else {
                        null
                    }
                }
                else -> null
            }
        }

    }

}
