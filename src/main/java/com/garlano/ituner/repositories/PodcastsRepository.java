/*
 * Process-wide singleton that fetches podcasts and their episodes through API and keeps them in
 * memory. It holds one podcast list, replaced by each successful getPodcasts call, and a map from
 * podcast id to episode list. Single-podcast lookups go from that list to the DAO session to the
 * API, and whatever is found is appended to the list. Every public method except getInstance and
 * loadPodcastsCallable is synchronized on the instance, so API calls run while other callers wait.
 */
package com.garlano.ituner.repositories;

import com.garlano.ituner.MyApplication;
import com.garlano.mytuner.dataprovider.api.API;
import com.garlano.mytuner.dataprovider.api.APIResponse;
import com.garlano.mytuner.dataprovider.db.objects.Country;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.PodcastEpisode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public class PodcastsRepository {
    private static final PodcastsRepository sharedInstance = new PodcastsRepository();
    private List<Podcast> podcasts = new ArrayList<>(32);
    /**
     * Only non-null lists are ever stored, so containsKey means a usable cached list.
     */
    private final HashMap<Long, List<PodcastEpisode>> episodes = new HashMap<>(4);

    private PodcastsRepository() {
    }

    private static PodcastEpisode findEpisodeWithId(
            final long id, final List<PodcastEpisode> episodes) {
        for (PodcastEpisode episode : episodes) {
            if (episode.getObjectId() == id) return episode;
        }
        return null;
    }

    /**
     * Searches the cached list, then the database, then builds a Podcast from API.getPodcastInfo.
     * A podcast found in the database or through the API is appended to the list so the next
     * lookup hits the cache. Returns null when all three come up empty.
     */
    private Podcast findPodcastWithId(long id) {
        if (podcasts != null) {
            for (Podcast podcast : podcasts) {
                if (podcast.getId() == id) return podcast;
            }
        }

        Podcast podcast = Podcast.get(MyApplication.getInstance().getDaoSession(), id);
        if (podcast == null) {
            final APIResponse.APIPodcastInfo info = API.getPodcastInfo(id);
            if (info != null) {
                podcast = new Podcast(info.mId, info.mName, info.mDescription,
                        info.mArtistName, info.mArtworkUrl, info.mPosition);
            }
        }

        if (podcast != null) podcasts.add(podcast);

        return podcast;
    }

    public static PodcastsRepository getInstance() {
        return sharedInstance;
    }

    public synchronized List<PodcastEpisode> getEpisodesForPodcast(long id, boolean forceUpdate) {
        // Serves the cached list unless forceUpdate is set; the cached list instance itself is
        // returned, not a copy.
        if (!forceUpdate && episodes.containsKey(id)) {
            return episodes.get(id);
        } else {
            Podcast podcast = findPodcastWithId(id);
            // When the podcast can't be found, its episodes get an empty artwork URL.
            String podcastArtworkUrl = podcast != null ? podcast.getArtworkUrl() : "";
            List<APIResponse.APIPodcastEpisode> apiEpisodes = API.getPodcastEpisodes(id);
            if (apiEpisodes != null) {
                List<PodcastEpisode> episodes =
                        new ArrayList<>(apiEpisodes.size());

                for (APIResponse.APIPodcastEpisode episode : apiEpisodes) {
                    episodes.add(new PodcastEpisode(episode, id, podcastArtworkUrl));
                }

                this.episodes.put(id, episodes);

                return episodes;
            } else {
                // On a failed fetch, any older cached list is kept but null is returned.
                return null;
            }
        }
    }

    /**
     * Reads only the episode cache, never the API. Returns null when that podcast's episodes were
     * never loaded or the id is not among them.
     */
    public synchronized PodcastEpisode getLocalEpisode(long episodeId, long podcastId) {
        List<PodcastEpisode> podcastEpisodes = episodes.get(podcastId);
        if (podcastEpisodes == null) return null;

        return findEpisodeWithId(episodeId, podcastEpisodes);
    }

    /**
     * Can fall back to the database and the API through findPodcastWithId, not only the in-memory
     * list.
     */
    public synchronized Podcast getLocalPodcast(long id) {
        return findPodcastWithId(id);
    }

    /**
     * Always asks the API and caches nothing. A null description becomes an empty string, and the
     * position is set to 0.
     */
    public synchronized Podcast getPodcastInfo(long id) {
        final APIResponse.APIPodcastInfo info = API.getPodcastInfo(id);

        if (info != null) {
            return new Podcast(info.mId, info.mName,
                    info.mDescription != null ? info.mDescription : "",
                    info.mArtistName, info.mArtworkUrl, 0);
        } else {
            return null;
        }
    }

    public synchronized List<Podcast> getPodcasts(final String countryCode) {
        final List<APIResponse.APIPodcast> apiPodcasts = API.getPodcasts(countryCode);
        // When the API returns null, the previous list stays and a copy of it is returned, which
        // may be empty.
        if (apiPodcasts != null) {
            final List<Podcast> podcasts = new ArrayList<>(apiPodcasts.size());

            for (APIResponse.APIPodcast podcast : apiPodcasts) {
                podcasts.add(new Podcast(
                        podcast.mId, podcast.mName, null, podcast.mArtistName, podcast.mArtworkUrl, podcast.mPosition
                ));
            }

            this.podcasts = podcasts;
        }

        // A copy, as findPodcastWithId appends to the cached list
        return new ArrayList<>(podcasts);
    }

    /**
     * Loads the podcasts of the country with the given code, as stored in the catalogue (without a
     * country when the catalogue has none). The callable throws when the repository answers null.
     */
    public Callable<List<Podcast>> loadPodcastsCallable(final String countryCode) {
        return () -> {
            final Country country = Country.getByCountryCode(MyApplication.getInstance().getDaoSession(), countryCode);
            return Objects.requireNonNull(getPodcasts(country != null ? country.getCode() : null));
        };
    }
}
