/*
 * Fetches now-playing metadata for one radio over HTTP and signs every outgoing request with an
 * HMAC. init must run first: it stores the key, builds an OkHttp client with a disk cache and a
 * signing network interceptor, and creates the Retrofit service backed by Guava futures and Gson;
 * until then getMetadataForRadio returns null. Each request carries the app codename as a query
 * parameter and the device token as a header. The interceptor reads both, plus the URL path, and
 * replaces the token header with an Authorization header. findSongWithMetadata only delegates to
 * AppleSongsAPI.
 */
package com.garlano.mytuner.dataprovider.api;

import android.content.Context;
import android.util.Base64;

import com.garlano.mytuner.dataprovider.R;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.guava.GuavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public class MetadataAPI {

    /* Constants */
    private static final String RETROFIT_HEADER_DEVICE_TOKEN = "X-DeviceToken";
    private static final String RETROFIT_QUERY_APP_CODENAME = "app_codename";

    private static final String USER_AGENT = "myTuner - Android";
    private static final int NETWORK_TIMEOUT_SECONDS = 30;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of on-disk HTTP cache.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024; // 10MB


    /* Retrofit API Service definition */
    public interface MyTunerMetadataApiService {
        /**
         * Resolved against the base URL that init reads from resources.
         */
        @GET("v1/metadata-api/apps/metadata")
        ListenableFuture<APIResponse.Metadata> getMetadataForRadio(@Query(RETROFIT_QUERY_APP_CODENAME) String appCodename,
                                                                   @Query("radio_ids") String radioId,
                                                                   @Query("time") long timeSeconds,
                                                                   @Header(RETROFIT_HEADER_DEVICE_TOKEN) String deviceToken);
    }

    /**
     * These three static fields stay null until init runs, and a later init replaces all of them.
     */
    private static OkHttpClient sHttpClient;
    private static MyTunerMetadataApiService sMyTunerMetadataApiService;
    /**
     * The raw UTF-8 bytes of the secret passed to init, used as the HMAC-SHA256 key for every
     * signed request.
     */
    private static byte[] METADATA_HMAC_KEY;

    /**
     * Blocking call that sends radioId as the string radio_ids parameter. It returns the first
     * element of radiosMetadata only when the response exists, mErrorCode is 0 and the list is
     * non-empty. Otherwise, and on timeout, interruption or a failed call, it returns null.
     */
    public static APIResponse.RadioMetadata getMetadataForRadio(String appCodename, long radioId, long timeSeconds, String deviceToken) {
        if (sMyTunerMetadataApiService == null || sHttpClient == null) {
            return null;
        }

        try {
            ListenableFuture<APIResponse.Metadata> call = sMyTunerMetadataApiService.getMetadataForRadio(appCodename, String.valueOf(radioId), timeSeconds, deviceToken);

            // Blocks the calling thread for up to NETWORK_TIMEOUT_SECONDS (30 s).
            APIResponse.Metadata metadataResponse = call.get(NETWORK_TIMEOUT_SECONDS, TimeUnit.SECONDS);

            boolean isSuccessful = metadataResponse != null && metadataResponse.mErrorCode == 0 && metadataResponse.radiosMetadata != null && !metadataResponse.radiosMetadata.isEmpty();

            return isSuccessful ? metadataResponse.radiosMetadata.get(0) : null;

        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here for code further up the stack.
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
        }

        return null;
    }

    /**
     * A null secretKey throws NullPointerException at getBytes, before any field other than the
     * key is touched.
     */
    public static void init(Context context, String secretKey) {

        MetadataAPI.METADATA_HMAC_KEY = secretKey.getBytes(StandardCharsets.UTF_8);

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();

        AuthInterceptorMetadata authInterceptorMetadata = new AuthInterceptorMetadata();

        // As a network interceptor it runs only for requests that actually go to the network,
        // after the cache lookup, so responses served from the cache are never re-signed.
        httpBuilder.addNetworkInterceptor(authInterceptorMetadata);

        // Allow cache
        httpBuilder.cache(new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE));

        sHttpClient = httpBuilder.build();

        // Retrofit
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(context.getString(R.string.metadata_api_base_url));
        retrofitBuilder.client(sHttpClient);

        // Guava call adapter
        final GuavaCallAdapterFactory callAdapterFactory = GuavaCallAdapterFactory.create();
        retrofitBuilder.addCallAdapterFactory(callAdapterFactory);

        // GSON
        GsonConverterFactory jsonConverterFactory = GsonConverterFactory.create();
        retrofitBuilder.addConverterFactory(jsonConverterFactory);

        // Build
        sMyTunerMetadataApiService = retrofitBuilder.build().create(MyTunerMetadataApiService.class);
    }

    /**
     * Signs the request with appCodename:deviceToken:path and adds fixed User-Agent and gzip
     * Accept-Encoding headers before passing it on.
     */
    public static class AuthInterceptorMetadata implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();

            String appCodename = originalRequest.url().queryParameter(RETROFIT_QUERY_APP_CODENAME);
            // getFile returns the path together with its query string, so the signature also
            // covers radio_ids and time.
            String requestPath = originalRequest.url().url().getFile();
            String deviceToken = originalRequest.header(RETROFIT_HEADER_DEVICE_TOKEN);

            try {
                String authHeader = calculateHmacHeader(appCodename, deviceToken, requestPath);

                Request.Builder requestBuilder = new Request.Builder(originalRequest);
                // After this the device token travels only inside the Authorization value.
                requestBuilder.removeHeader(RETROFIT_HEADER_DEVICE_TOKEN);
                requestBuilder.header("User-Agent", USER_AGENT);
                requestBuilder.header("Authorization", authHeader);
                requestBuilder.header("Accept-Encoding", "gzip");

                final Request newRequest = requestBuilder.build();

                return chain.proceed(newRequest);

            } catch (NoSuchAlgorithmException | InvalidKeyException ex) {
                // Interceptor.intercept may only throw IOException, so the crypto failures are
                // wrapped; the future then fails and getMetadataForRadio returns null.
                throw new IOException("Could not calculate HMAC for request: " + requestPath);
            }
        }
    }

    /**
     * Looks a song up by its ICY title ("Artist - Track") in the given country's store.
     * Blocking; null when nothing valid is found.
     */
    public static AppleSongMetadata findSongWithMetadata(String rawMetadata, String countryCode) {
        return AppleSongsAPI.getSongInfo(rawMetadata, countryCode);
    }

    /**
     * If appCodename or deviceToken is null, string concatenation puts the text "null" into both
     * the signed content and the header.
     */
    private static String calculateHmacHeader(String appCodename, String deviceToken, String apiUrlPath) throws NoSuchAlgorithmException, InvalidKeyException {
        String content = appCodename + ":" + deviceToken + ":" + apiUrlPath;

        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        SecretKeySpec secret_key = new SecretKeySpec(METADATA_HMAC_KEY, sha256_HMAC.getAlgorithm());
        sha256_HMAC.init(secret_key);

        // The 32-byte HMAC-SHA256 digest becomes 43 URL-safe Base64 characters with no padding and
        // no line breaks.
        byte[] hashInBase64 = Base64.encode(sha256_HMAC.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP);
        String hash = new String(hashInBase64, StandardCharsets.UTF_8);

        // The header value has the form "HMAC <codename>:<token>:<43-char hash>", so the signed
        // content can be rebuilt from the header and the request path.
        return "HMAC " + appCodename + ":" + deviceToken + ":" + hash;
    }
}
