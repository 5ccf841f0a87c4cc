/*
 * Maps any UserSelectable to the top-level item that recents and favourites are kept against, and
 * only then calls UserContentRepository. Radios and podcasts pass through unchanged, and an
 * episode is replaced by its locally stored podcast. Anything else, or an episode whose podcast
 * lookup yields null, makes writes do nothing and queries return false. Turning a favourite on is
 * also reported to analytics, while turning it off is not.
 */
package com.garlano.ituner.usecases.usercontent

import com.garlano.ituner.analytics2.AnalyticsManager2
import com.garlano.ituner.repositories.PodcastsRepository
import com.garlano.ituner.repositories.UserContentRepository
import com.garlano.mytuner.dataprovider.db.objects.Podcast
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable

class RecentFavoritesUseCase(
        private val userContentRepository: UserContentRepository,
        private val podcastsRepository: PodcastsRepository,
        private val analyticsManager: AnalyticsManager2
) {

    /**
     * Example: an episode with podcastId 42 becomes whatever getLocalPodcast(42) returns, so
     * favouriting an episode marks its podcast.
     */
    private fun convertToTopLevelUserSelectable(selectable: UserSelectable): UserSelectable? {
        return when (selectable) {
            is Radio, is Podcast -> {
                selectable
            }
            is PodcastEpisode -> {
                podcastsRepository.getLocalPodcast(selectable.podcastId)
            }
            else -> {
                null
            }
        }
    }

    fun createRecent(userSelectable: UserSelectable) {
        val selectable = convertToTopLevelUserSelectable(userSelectable) ?: return

        userContentRepository.createRecent(selectable)
    }

    fun isFavorite(userSelectable: UserSelectable): Boolean {
        val selectable = convertToTopLevelUserSelectable(userSelectable) ?: return false

        return userContentRepository.isFavorite(selectable)
    }

    fun isRecent(userSelectable: UserSelectable): Boolean {
        val selectable = convertToTopLevelUserSelectable(userSelectable) ?: return false

        return userContentRepository.isRecent(selectable)
    }

    fun setIsFavorite(userSelectable: UserSelectable, isFavorite: Boolean) {
        val selectable = convertToTopLevelUserSelectable(userSelectable) ?: return

        userContentRepository.setIsFavorite(selectable, isFavorite)
        // Reported even when the item was already a favourite, since the previous state is not
        // checked.
        if (isFavorite) {
            analyticsManager.addedToFavorites()
        }
    }

    /**
     * @return true if set to fav, false otherwise
     */
    fun toggleFavoriteSync(userSelectable: UserSelectable): Boolean {
        val selectable = convertToTopLevelUserSelectable(userSelectable) ?: return false

        // The repository's return value is the new state, so analytics fires only when the toggle
        // lands on favourite.
        return userContentRepository.toggleFavorite(selectable).also {
            if (it) {
                analyticsManager.addedToFavorites()
            }
        }
    }
}
