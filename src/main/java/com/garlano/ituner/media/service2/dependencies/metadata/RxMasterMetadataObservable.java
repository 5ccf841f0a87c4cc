/*
 * Combines server-polled metadata and ICY metadata into one stream of MetadataResponse values for
 * a station. The server is queried first and polled again 15 seconds after each answer, for as
 * long as the reported metadttl stays above 1000. When it drops to 1000 or below, when no metadata
 * came back, or when retries run out, that branch completes and concat switches to the player's
 * ICY stream for the rest of the subscription. An error that escapes either branch ends everything
 * with one empty response.
 */
package com.garlano.ituner.media.service2.dependencies.metadata;

import androidx.annotation.NonNull;

import com.garlano.ituner.media.player.LocalRemotePlayer;
import com.garlano.ituner.utils.Utils;
import com.garlano.mytuner.dataprovider.api.APIResponse;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class RxMasterMetadataObservable {

    private static final long SERVER_METADATA_REPEAT_SECONDS = 15;
    private static final int SERVER_FAILED_RETRIES = 2;
    private static final String TAG = RxMasterMetadataObservable.class.getSimpleName();

    public static Observable<MetadataResponse> observeMetadata(
            @NotNull LocalRemotePlayer player,
            long radioId, @NonNull String countryCodeName)
    {
        // repeatWhen re-runs the one-shot server call 15 seconds after each answer. takeWhile ends
        // the chain at the first answer that fails the check, without emitting that answer.
        // distinctUntilChanged drops a response equal to the one before it. retryWhen resubscribes
        // after errors as far as retryAttemptsWithDelay allows.
        Observable<MetadataResponse> observable = RxServerMetadataObservable.getObservable(radioId)
                .repeatWhen(completed -> completed.delay(SERVER_METADATA_REPEAT_SECONDS, TimeUnit.SECONDS))
                .takeWhile(result -> {
                    APIResponse.RadioMetadata metadataResponse = result.getApiMetadata();
                    // A missing response counts as 0 and stops the polling. For example, a
                    // metadttl of 30000 keeps polling, while 800 ends the server branch and the
                    // ICY stream takes over.
                    double serverMetadataRecheckDelay =  metadataResponse == null
                            ? 0
                            : metadataResponse.metadttl;
                    return serverMetadataRecheckDelay > 1000; // 1 seconds
                })
                .map(result -> parseApiMetadata(result, countryCodeName))
                .distinctUntilChanged()
                .retryWhen(attempts -> retryAttemptsWithDelay(attempts, SERVER_METADATA_REPEAT_SECONDS, SERVER_FAILED_RETRIES));

        Observable<MetadataResponse> icyObservable = RxIcyMetadataObservable.getObservable(player, countryCodeName);

        // concat subscribes to the ICY stream only after the server stream completes, so the
        // player listener is not attached while polling runs. The fallback's date is read once,
        // when this method builds the chain, not when the error happens.
        return Observable
                .concat(observable, icyObservable)
                .onErrorReturnItem(MetadataResponse.Companion.emptyResponse(countryCodeName, Utils.getCurrentDate()));
    }

    /* PRIVATE */

    private static MetadataResponse parseApiMetadata(RxServerMetadataResult result, String countryCodeName) {
        APIResponse.RadioMetadata metadataResponse = result.getApiMetadata();
        if (metadataResponse == null) {
            return MetadataResponse.Companion.emptyResponse(countryCodeName, result.getRequestDate());
        } else {
            // A null song id becomes 0L, and the text fields go through orEmpty.
            return new MetadataResponse(
                    orEmpty(metadataResponse.artistName),
                    orEmpty(metadataResponse.trackName),
                    orEmpty(metadataResponse.artworkUrlLarge),
                    orEmpty(metadataResponse.metadata),
                    metadataResponse.itunesSongId != null ? metadataResponse.itunesSongId : 0L,
                    orEmpty(metadataResponse.previewUrl),
                    countryCodeName,
                    result.getRequestDate());
        }
    }

    /** Fields the server left out are read as "". */
    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    /**
     * Builds a retryWhen handler. The error stream is zipped with the indices 0 to maxCount-1, and
     * each pairing becomes a timer that signals a resubscription after fixedDelay seconds. For
     * example, maxCount 2 pairs the first two errors with 0 and 1. Once the indices run out the
     * handler completes, which ends the retried stream without passing the error on.
     */
    private static Observable<?> retryAttemptsWithDelay(@NonNull Observable<?> observable, final long fixedDelay, final int maxCount) {
        if (maxCount < 0) throw new IllegalArgumentException("count >= 0 required but it was " + maxCount);

        Observable<Integer> indexer;
        if (maxCount == 0) {
            // With zero retries the handler completes without ever signalling, so no
            // resubscription happens.
            indexer = Observable.empty();
        } else if (maxCount == 1) {
            indexer = Observable.just(0);
        } else {
            long end = 0 + (maxCount - 1);
            if (0 <= end && end <= Integer.MAX_VALUE) {
                // range(0, maxCount) emits 0 through maxCount-1, one index for each allowed retry.
                indexer = Observable.range(0, maxCount);
            } else {
                throw new IllegalArgumentException("Integer overflow");
            }
        }
        return Observable
                .zip(observable, indexer, (a, b) -> b)
                .flatMap(retryIndex -> Observable.timer(fixedDelay, TimeUnit.SECONDS));
    }
}
