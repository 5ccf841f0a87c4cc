package com.garlano.mytuner.dataprovider.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.garlano.mytuner.dataprovider.R;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import retrofit2.Retrofit;
import retrofit2.adapter.guava.GuavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class AppleSongsAPI {

    /**
     * Bounds each blocking call; a slower response gives a TimeoutException and a null result.
     */
    private final static int NETWORK_TIMEOUT_SECONDS = 30;

    // Default API result limit.
    private static final long DEFAULT_LIMIT = 25;

    /**
     *
     * @param countryCode the ISO 2-letter code for the country you want the results in.
     */
    public static AppleSongMetadata getSongInfo(final String songData, final String countryCode) {

        try {
            // Blocks the calling thread for up to 30 seconds, so this must not run on the main
            // thread.
            AppleSearch search = sAppleService.search(songData, countryCode)
                    .get(NETWORK_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (search == null || search.results == null || search.results.isEmpty()) {
                return null;
            }

            // The search query asks for limit=1, so only the first result is considered.
            final AppleSearchResult result = search.results.get(0);
            final String artworkUrl = result.artwork;

            // Ensure the data is not null.
            if (!isSongInfoValid(result, artworkUrl, countryCode)) {
                return null;
            }

            return new AppleSongMetadata(
                    result.trackId,
                    result.trackName,
                    result.artistName,
                    result.artwork,
                    countryCode,
                    result.previewUrl
            );
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Determine if this Apple API result is valid to display.
     * The data is valid if and only if all the fields have a non-null value.
     *
     * @param searchResult the search result to check.
     * @param artworkUrl the artwork URL to use.
     * @return true if the result is valid.
     */
    private static boolean isSongInfoValid(@NonNull AppleSearchResult searchResult, String artworkUrl,
                                           String countryCode) {
        // trackId is a boxed Long so a missing value can be detected; the unboxing into
        // AppleSongMetadata is safe only after this check.
        return
                searchResult.trackId != null &&
                searchResult.trackName != null &&
                searchResult.artistName != null &&
                artworkUrl != null &&
                countryCode != null &&
                searchResult.previewUrl != null;
    }

    private static AppleApiService sAppleService;
    private static Retrofit sAppleRetrofit;

    /** Must run once before the lookups; the service's address is the apple_songs_api_base_url setting. */
    public static void init(Context context) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(context.getString(R.string.apple_songs_api_base_url));
        retrofitBuilder.addCallAdapterFactory(GuavaCallAdapterFactory.create());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        sAppleRetrofit = retrofitBuilder.build();
        sAppleService = sAppleRetrofit.create(AppleApiService.class);
    }

    public interface AppleApiService {

        /**
         * Get top {limit} songs for the given {country}.
         *
         * @see #getChartsForGenre(String, String, Long)
         */
        @GET ( "{country}/rss/topsongs/limit={limit}/json" )
        ListenableFuture<AppleChart> getCharts(
                @Path ( "country" ) final String country,
                @Path ( "limit" ) final Long limit
        );

        /**
         * Get top {limit} songs in the given {genre} for the given {country}.
         *
         * @param country two-character (ISO 3166-1 alpha-2 e.g us, uk, nz, fr...) country code
         * @param genre id of a genre
         * @param limit the max number of songs to obtain
         */
        @GET ( "{country}/rss/topsongs/limit={limit}/genre={genre}/json" )
        ListenableFuture<AppleChart> getChartsForGenre(
                @Path ( "country" ) final String country,
                @Path ( "genre" ) final String genre,
                @Path ( "limit" ) final Long limit
        );

        /**
         * Shares the name search with the term-based method; overload resolution picks by the
         * parameter types (String, Long) versus (String, String).
         */
        @GET ( "{country}/lookup" )
        ListenableFuture<AppleSearch> search(
                @Path ( "country" ) final String country,
                @Query ( "id" ) final Long trackId
        );

        @SuppressWarnings("SpellCheckingInspection")
        @GET ( "search?media=music&entity=musicTrack&limit=1" )
        ListenableFuture<AppleSearch> search(
                @Query ( "term" ) final String term,
                @Query ( "country" ) final String country
        );

    }

    @SuppressWarnings ( "UnusedDeclaration" )
    public static class AppleChart {

        @SerializedName ( "feed" )
        public Feed feed;

        private AppleChart() { }

    }

    @SuppressWarnings ( "UnusedDeclaration" )
    public static class Feed {

        @SerializedName ( "entry" )
        public List<Song> entry;

        private Feed() { }

    }

    @SuppressWarnings ( "UnusedDeclaration" )
    public static class AppleSearch {

        @SerializedName ( "results" )
        public List<AppleSearchResult> results;

        private AppleSearch() { }

    }

    @SuppressWarnings ( "UnusedDeclaration" )
    public static class AppleSearchResult {

        @SerializedName ( "trackId" )
        public Long trackId;

        @SerializedName ( "trackName" )
        public String trackName;

        @SerializedName ( "artistName" )
        public String artistName;

        // Maps the 60px artwork field; AppleSongMetadata rewrites its size token to 400px.
        @SerializedName ( "artworkUrl60" )
        public String artwork;

        @SerializedName ( "previewUrl" )
        public String previewUrl;

        private AppleSearchResult() { }

    }

    @SuppressWarnings ( "UnusedDeclaration" )
    public static class Song {

        @SerializedName ( "id" )
        public Id id;

        // The colon-prefixed keys can only be reached through these SerializedName mappings.
        @SerializedName ( "im:image" )
        public List<Label> images;

        @SerializedName ( "im:name" )
        public Label name;

        @SerializedName ( "im:artist" )
        public Label artist;

        @SerializedName ( "link" )
        public List<Link> links;

        private Song() { }

    }

    @SuppressWarnings ( "UnusedDeclaration" )
    public static class Link {

        @SerializedName ( "attributes" )
        public HashMap<String, String> attributes;

        private Link() { }

    }

    @SuppressWarnings ( "UnusedDeclaration" )
    public static class Label {

        @SerializedName ( "label" )
        public String label;

        @SerializedName ( "attributes" )
        public HashMap<String, String> attributes;

        private Label() { }

    }

    @SuppressWarnings ( "UnusedDeclaration" )
    public static class Id {

        @SerializedName ( "attributes" )
        public IdAttributes attributes;

        private Id() { }

    }

    public static class IdAttributes {

        /**
         * A boxed Long, so a missing id stays null.
         */
        @SerializedName ( "im:id" )
        public Long value;

        private IdAttributes() { }

    }

}
