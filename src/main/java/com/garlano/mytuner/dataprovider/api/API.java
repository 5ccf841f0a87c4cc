/*
 * Wraps the server's REST endpoints in static calls. init must run first; it builds the shared
 * Retrofit service with a user-agent header and a disk cache, and every other method goes through
 * that service. The simple lookups hand back the Guava future unchanged. The rest wait on it
 * through blockingGet, which turns any failure or timeout into null. updateRadios writes a change
 * set into the greenDAO tables in one transaction and stamps the sync settings. sendStatistics
 * uploads the stored events and deletes them after a zero error code, and the podcast and search
 * calls reduce responses to plain lists.
 */
package com.garlano.mytuner.dataprovider.api;

import android.content.Context;
import android.util.Log;

import com.garlano.mytuner.dataprovider.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCity;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOCountry;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOGenre;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadio;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioCity;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioCityDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioGenre;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioGenreDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioList;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioListDetail;
import com.garlano.mytuner.dataprovider.db.greendao.GDAORadioListDetailDao;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOState;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOStream;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOStreamDao;
import com.garlano.mytuner.dataprovider.db.objects.AppPlaybackEvent;
import com.garlano.mytuner.dataprovider.db.objects.AppPodcastEvent;
import com.garlano.mytuner.dataprovider.db.objects.AppSongEvent;
import com.garlano.mytuner.dataprovider.db.objects.AppUsageEvent;
import com.garlano.mytuner.dataprovider.db.objects.Podcast;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.Setting;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.guava.GuavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's server: settings, geolocation, home tabs, catalogue updates, statistics, podcasts and
 * search. Its base URL is the api_base_url setting. The blocking calls must run off the main thread.
 */
public class API {

    private static final String TAG = "API";

    /**
     * Carries the device token on the home and statistics requests.
     */
    private static final String HEADER_DEVICE_TOKEN = "X-DeviceToken";
    private static final String QUERY_APP_CODENAME = "app_codename";
    private static final String USER_AGENT = "myTuner - Android";
    /**
     * Limits only the wait on a future in blockingGet; the HTTP client's own timeouts are left at
     * OkHttp's defaults.
     */
    private static final int NETWORK_TIMEOUT_SECONDS = 30;
    /**
     * OkHttp evicts older responses once the api cache directory grows past this many bytes.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024; // 10MB

    /**
     * Retrofit turns these declarations into HTTP calls. The paths are relative to the base URL,
     * which Retrofit rejects at build time unless it ends with a slash.
     */
    interface MyTunerApiService {
        @GET("v1/app-settings")
        ListenableFuture<APIResponse.AppSettings> getAppSettings(@Query(QUERY_APP_CODENAME) String appCodename);

        @GET("v1/geolocation")
        ListenableFuture<APIResponse.Geolocation> getGeolocation(@Query(QUERY_APP_CODENAME) String appCodename);

        /**
         * Retrofit leaves out a Query or Header whose argument is null, so callers may pass no
         * push token or device token.
         */
        @GET("v1/home")
        ListenableFuture<APIResponse.Home> getHomeTabs(@Query(QUERY_APP_CODENAME) String appCodename,
                                                       @Query("country_code") String countryCode,
                                                       @Query("locale") String locale,
                                                       @Header(HEADER_DEVICE_TOKEN) String deviceToken,
                                                       @Query("push_token") String pushToken);

        /**
         * since takes a server timestamp; updateRadios stores each response's timestamp for use in
         * a later request.
         */
        @GET("v1/catalogue")
        ListenableFuture<CatalogueUpdate> getCatalogueUpdate(@Query("since") long serverTimestamp,
                                                             @Query(QUERY_APP_CODENAME) String appCodename,
                                                             @Query("app_version") String versionName,
                                                             @Query("locale") String locale);

        /**
         * Gson turns the events map into the JSON body, with one array for each event kind
         * present.
         */
        @POST("v1/statistics")
        ListenableFuture<APIResponse.BaseResponse> sendStatistics(@Query(QUERY_APP_CODENAME) String appCodename,
                                                                  @Query("app_version") String versionName,
                                                                  @Header(HEADER_DEVICE_TOKEN) String deviceToken,
                                                                  @Query("push_token") String pushToken,
                                                                  @Body Map<String, Object> events);

        @GET("v1/podcasts")
        ListenableFuture<APIResponse.PodcastTops> getPodcasts(@Query("country_code") String countryCode);

        /**
         * The {id} placeholder takes the podcast id; for example, id 42 requests v1/podcasts/42.
         */
        @GET("v1/podcasts/{id}")
        ListenableFuture<APIResponse.PodcastInfo> getPodcastInfo(@Path("id") long id);

        @GET("v1/podcasts/{id}/episodes")
        ListenableFuture<APIResponse.PodcastEpisodes> getPodcastEpisodes(@Path("id") long id);

        @GET("v1/search")
        ListenableFuture<APIResponse.Search> search(@Query("query") String text,
                                                    @Query(QUERY_APP_CODENAME) String appCodename,
                                                    @Query("country_code") String countryCode,
                                                    @Query("language") String language);
    }

    /** A catalogue change set: every row changed since the requested server timestamp. */
    static class CatalogueUpdate extends APIResponse.BaseResponse {
        /**
         * Server time of this change set; it is stored as setting_key.server_timestamp once the
         * rows are written.
         */
        @SerializedName("timestamp") long timestamp;
        /**
         * Boxed so that a missing field stays null and the stored interval is left as it was.
         */
        @SerializedName("update_interval") Long updateInterval;
        @SerializedName("countries") List<GDAOCountry> countries;
        @SerializedName("states") List<GDAOState> states;
        @SerializedName("cities") List<GDAOCity> cities;
        @SerializedName("genres") List<GDAOGenre> genres;
        /**
         * Radios come in a catalogue-only shape that saveRadio splits across the radio, stream,
         * city and genre tables.
         */
        @SerializedName("radios") List<CatalogueRadio> radios;
        @SerializedName("radio_lists") List<CatalogueRadioList> radioLists;
    }

    static class CatalogueRadio {
        @SerializedName("id") long id;
        @SerializedName("name") String name;
        @SerializedName("country") long country;
        @SerializedName("ord") long ord;
        @SerializedName("hidden") boolean hidden;
        @SerializedName("image_url") String imageUrl;
        @SerializedName("has_metadata") boolean hasMetadata;
        @SerializedName("ignore_metadata") boolean ignoreMetadata;
        @SerializedName("geolocation_codes") String geolocationCodes;
        @SerializedName("status") String status;
        @SerializedName("streams") List<GDAOStream> streams;
        @SerializedName("cities") List<GDAORadioCity> cities;
        /**
         * Genre ids only; saveRadio pairs each one with the radio id as a join row.
         */
        @SerializedName("genres") List<Long> genres;
    }

    static class CatalogueRadioList {
        @SerializedName("id") long id;
        @SerializedName("name") String name;
        @SerializedName("rank") int rank;
        /**
         * Radio ids in list order; saveRadioList numbers them from 1 in this order.
         */
        @SerializedName("radios") List<Long> radios;
    }

    /** The stations of a search that the local catalogue knows, and the podcasts found. */
    public static class SearchResults {
        private final List<Long> stations;
        private final List<APIResponse.APIPodcast> podcasts;

        SearchResults(List<Long> stations, List<APIResponse.APIPodcast> podcasts) {
            this.stations = stations;
            this.podcasts = podcasts;
        }

        public List<Long> getStations() {
            return stations;
        }

        public List<APIResponse.APIPodcast> getPodcasts() {
            return podcasts;
        }
    }

    /**
     * Null until init runs, and every request method uses it directly.
     */
    private static MyTunerApiService sApiService;

    /**
     * Must run once before any request; calling it again builds a new client and replaces the
     * service.
     */
    public static void init(Context context) {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // As a network interceptor, this sets the header on each request actually sent and
        // replaces any User-Agent that OkHttp would add.
        httpBuilder.addNetworkInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .header("User-Agent", USER_AGENT)
                .build()));
        // Responses are cached in an api folder under the app's cache directory, which the system
        // may clear.
        httpBuilder.cache(new Cache(new File(context.getCacheDir(), "api"), CACHE_SIZE));

        // The Guava adapter makes each call return a ListenableFuture, and Gson maps the JSON
        // fields by their SerializedName.
        sApiService = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .client(httpBuilder.build())
                .addCallAdapterFactory(GuavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MyTunerApiService.class);
    }

    /**
     * The non-blocking calls return the future as it is; callers either wait on it or add
     * callbacks.
     */
    public static ListenableFuture<APIResponse.AppSettings> getAppSettings(String appCodename) {
        return sApiService.getAppSettings(appCodename);
    }

    public static ListenableFuture<APIResponse.Geolocation> getGeolocationCodes(String appCodename) {
        return sApiService.getGeolocation(appCodename);
    }

    public static ListenableFuture<APIResponse.Home> getHomeTabs(String appCodename, String countryCode, String locale,
                                                                 String deviceToken, String pushToken) {
        return sApiService.getHomeTabs(appCodename, countryCode, locale, deviceToken, pushToken);
    }

    /**
     * Brings the catalogue up to date with the server and records when it asked and when data
     * arrived, which APISyncService reads to space its requests.
     */
    public static void updateRadios(DaoSession daoSession, long serverTimestamp, String appCodename,
                                    String versionName, String locale) {
        // Whole seconds since the epoch, taken before the request, so that a failed request still
        // records the attempt.
        final long requestedAt = System.currentTimeMillis() / 1000;
        Setting.setSetting(daoSession, "setting_key.network_requests.last_requested", String.valueOf(requestedAt));

        // Blocks this thread for up to 30 seconds; null means the request failed or timed out.
        final CatalogueUpdate update = blockingGet(sApiService.getCatalogueUpdate(serverTimestamp, appCodename, versionName, locale));
        // A failed request or a non-zero error code leaves the catalogue, the server timestamp and
        // last_received unchanged; only last_requested has moved.
        if (update == null || update.mErrorCode != 0) {
            return;
        }

        // The writes run in one transaction, so a change set is applied whole or, if any write
        // throws, not at all. Countries, states, cities and genres go in before the radios and
        // lists that refer to them.
        daoSession.runInTx(() -> {
            insertOrReplaceAll(daoSession.getGDAOCountryDao(), update.countries);
            insertOrReplaceAll(daoSession.getGDAOStateDao(), update.states);
            insertOrReplaceAll(daoSession.getGDAOCityDao(), update.cities);
            insertOrReplaceAll(daoSession.getGDAOGenreDao(), update.genres);
            // Missing arrays (null) are skipped just like empty ones.
            if (update.radios != null) {
                for (CatalogueRadio radio : update.radios) {
                    saveRadio(daoSession, radio);
                }
            }
            if (update.radioLists != null) {
                for (CatalogueRadioList radioList : update.radioLists) {
                    saveRadioList(daoSession, radioList);
                }
            }
        });

        // Set only after the transaction above has committed.
        Setting.setSetting(daoSession, "setting_key.server_timestamp", String.valueOf(update.timestamp));
        // A whole number of seconds since the epoch, like requestedAt.
        Setting.setSetting(daoSession, "setting_key.network_requests.last_received", String.valueOf(System.currentTimeMillis() / 1000));
        Setting.setSetting(daoSession, "setting_key.current_locale", locale);
        // The stored interval changes only when the change set carries one.
        if (update.updateInterval != null) {
            Setting.setSetting(daoSession, "setting_key.network_requests.updated_data.time_interval", String.valueOf(update.updateInterval));
        }
    }

    /**
     * Null or empty lists do nothing. Otherwise, in one batch, rows whose key exists are replaced
     * and new keys are inserted.
     */
    private static <T> void insertOrReplaceAll(de.greenrobot.dao.AbstractDao<T, ?> dao, List<T> entities) {
        if (entities != null && !entities.isEmpty()) {
            dao.insertOrReplaceInTx(entities);
        }
    }

    /**
     * Replaces the radio row, then deletes and re-inserts its streams, cities and genres, so rows
     * the server dropped disappear instead of lingering.
     */
    private static void saveRadio(DaoSession daoSession, CatalogueRadio radio) {
        // A missing status is stored as an empty string rather than null.
        daoSession.getGDAORadioDao().insertOrReplace(new GDAORadio(radio.id, radio.name, radio.country, radio.ord,
                radio.hidden, radio.imageUrl, radio.hasMetadata, radio.ignoreMetadata, radio.geolocationCodes,
                radio.status != null ? radio.status : ""));

        // Deletes in the database only; entities already cached in the session's identity scope
        // are not detached.
        daoSession.getGDAOStreamDao().queryBuilder().where(GDAOStreamDao.Properties.Radio.eq(radio.id))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        daoSession.getGDAORadioCityDao().queryBuilder().where(GDAORadioCityDao.Properties.Radio.eq(radio.id))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        daoSession.getGDAORadioGenreDao().queryBuilder().where(GDAORadioGenreDao.Properties.Radio.eq(radio.id))
                .buildDelete().executeDeleteWithoutDetachingEntities();

        // A radio sent without streams ends up with none, because its old streams were already
        // deleted above.
        if (radio.streams != null) {
            for (GDAOStream stream : radio.streams) {
                // Each stream is tied to the radio it came with, whatever its own radio field
                // held.
                stream.setRadio(radio.id);
                daoSession.getGDAOStreamDao().insertOrReplace(stream);
            }
        }
        if (radio.cities != null) {
            for (GDAORadioCity radioCity : radio.cities) {
                radioCity.setRadio(radio.id);
                // A plain insert is enough here because all of this radio's city rows were just
                // deleted.
                daoSession.getGDAORadioCityDao().insert(radioCity);
            }
        }
        if (radio.genres != null) {
            for (Long genre : radio.genres) {
                daoSession.getGDAORadioGenreDao().insert(new GDAORadioGenre(radio.id, genre));
            }
        }
    }

    private static void saveRadioList(DaoSession daoSession, CatalogueRadioList radioList) {
        daoSession.getGDAORadioListDao().insertOrReplace(new GDAORadioList(radioList.id, radioList.name, radioList.rank));
        // List membership is rebuilt from scratch, so radios removed on the server leave the list.
        daoSession.getGDAORadioListDetailDao().queryBuilder().where(GDAORadioListDetailDao.Properties.Radio_list.eq(radioList.id))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        if (radioList.radios != null) {
            // Rank starts at 1 and follows the server's order; for example, radios [7, 3, 9]
            // become (7,1), (3,2) and (9,3).
            long rank = 1;
            for (Long radio : radioList.radios) {
                daoSession.getGDAORadioListDetailDao().insert(new GDAORadioListDetail(radioList.id, radio, rank++));
            }
        }
    }

    /**
     * Sends the recorded playback, podcast, song and usage events; the server's acknowledgement
     * clears them.
     */
    public static void sendStatistics(DaoSession daoSession, String appCodename, String versionName,
                                      String deviceToken, String pushToken) {
        Map<String, Object> events = new HashMap<>();
        // Each kind goes in only when it has events, so the body holds only the keys that are
        // present.
        putIfAny(events, "playback_events", APIUtils.getAllPlaybackEvents(daoSession));
        putIfAny(events, "podcast_events", APIUtils.getAllPodcastEvents(daoSession));
        putIfAny(events, "song_events", APIUtils.getAllSongEvents(daoSession));
        putIfAny(events, "usage_events", APIUtils.getAllUsageEvents(daoSession));
        // When nothing is recorded, no request is sent at all.
        if (events.isEmpty()) {
            return;
        }

        APIResponse.BaseResponse response = blockingGet(sApiService.sendStatistics(appCodename, versionName, deviceToken, pushToken, events));
        // A failure keeps all events for the next send. On success, all four kinds are deleted
        // together, including any that were empty.
        if (response != null && response.mErrorCode == 0) {
            AppPlaybackEvent.deleteAll(daoSession);
            AppPodcastEvent.deleteAll(daoSession);
            AppSongEvent.deleteAll(daoSession);
            AppUsageEvent.deleteAll(daoSession);
        }
    }

    private static void putIfAny(Map<String, Object> events, String key, List<HashMap<String, Object>> list) {
        if (list != null && !list.isEmpty()) {
            events.put(key, list);
        }
    }

    /** @return null when the podcast could not be fetched */
    public static APIResponse.APIPodcastInfo getPodcastInfo(long id) {
        APIResponse.PodcastInfo response = blockingGet(sApiService.getPodcastInfo(id));
        return response != null && response.mErrorCode == 0 ? response.mPodcast : null;
    }

    /** @return null when the episodes could not be fetched */
    public static List<APIResponse.APIPodcastEpisode> getPodcastEpisodes(long id) {
        APIResponse.PodcastEpisodes response = blockingGet(sApiService.getPodcastEpisodes(id));
        return response != null && response.mErrorCode == 0 ? response.mEpisodes : null;
    }

    /** @return null when the podcasts could not be fetched */
    public static List<APIResponse.APIPodcast> getPodcasts(String countryCode) {
        APIResponse.PodcastTops response = blockingGet(sApiService.getPodcasts(countryCode));
        return response != null && response.mErrorCode == 0 ? response.mPodcasts : null;
    }

    /**
     * Stations come as the ids of the radios found that the local catalogue holds, in the server's
     * order; nothing found, or a failed request, gives empty lists.
     */
    public static SearchResults search2(DaoSession daoSession, String text, String appCodename,
                                        String countryCode, String language) {
        List<Long> stations = new ArrayList<>();
        List<APIResponse.APIPodcast> podcasts = new ArrayList<>();
        // search never returns null, so a failed request simply gives no results.
        for (APIResponse.SearchResult result : search(text, appCodename, countryCode, language)) {
            // Results of other types, and podcasts that fail isValidPodcast, are dropped.
            if ("radio".equals(result.mType)) {
                stations.add(result.mId);
            } else if ("podcast".equals(result.mType) && result.isValidPodcast()) {
                // Only the id, name, artist and artwork are copied from the search result.
                APIResponse.APIPodcast podcast = new APIResponse.APIPodcast();
                podcast.mId = result.mId;
                podcast.mName = result.mName;
                podcast.mArtistName = result.mArtistName;
                podcast.mArtworkUrl = result.mArtworkUrl;
                podcasts.add(podcast);
            }
        }
        List<Long> knownStations = new ArrayList<>();
        // Keeps only the ids that getAllForIdsSorted finds in the local catalogue, in the order it
        // returns them.
        for (Radio radio : Radio.getAllForIdsSorted(daoSession, stations)) {
            knownStations.add(radio.getId());
        }
        return new SearchResults(knownStations, podcasts);
    }

    /** The same search as one list: the local radios found, then the podcasts. */
    public static List<UserSelectable> searchSingle(DaoSession daoSession, String text, String appCodename,
                                                    String countryCode, String language) {
        SearchResults results = search2(daoSession, text, appCodename, countryCode, language);
        // The radios are looked up again from the ids that search2 kept.
        List<UserSelectable> items = new ArrayList<>(Radio.getAllForIdsSorted(daoSession, results.getStations()));
        for (APIResponse.APIPodcast podcast : results.getPodcasts()) {
            // The third constructor argument gets null, because the search result does not supply
            // it.
            items.add(new Podcast(podcast.mId, podcast.mName, null, podcast.mArtistName, podcast.mArtworkUrl, podcast.mPosition));
        }
        return items;
    }

    private static List<APIResponse.SearchResult> search(String text, String appCodename, String countryCode, String language) {
        APIResponse.Search response = blockingGet(sApiService.search(text, appCodename, countryCode, language));
        // A successful response with a null result list is treated like a failure and gives an
        // empty list.
        return response != null && response.mErrorCode == 0 && response.mSearchResults != null
                ? response.mSearchResults : Collections.emptyList();
    }

    /**
     * Waits at most 30 seconds. Any exception, whether a timeout, an interruption, a failed call
     * or an HTTP error status, is logged and turned into null.
     */
    private static <T> T blockingGet(ListenableFuture<T> call) {
        try {
            return call.get(NETWORK_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.w(TAG, "Request failed", e);
            return null;
        }
    }
}
