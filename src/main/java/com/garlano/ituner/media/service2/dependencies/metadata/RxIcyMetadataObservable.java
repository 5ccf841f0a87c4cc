/*
 * Turns ICY metadata strings reported by a player into MetadataResponse values. A listener is
 * placed on the player when the stream is subscribed and removed when it is disposed. Each new,
 * non-empty string then triggers a lookup through MetadataAPI on an IO thread, and the song fields
 * it returns are copied into a response together with the raw string, the country code and the
 * time of the request. A failed lookup yields an empty response instead of ending the stream.
 */
package com.garlano.ituner.media.service2.dependencies.metadata;

import android.util.Log;

import androidx.annotation.NonNull;

import com.garlano.ituner.media.player.LocalRemotePlayer;
import com.garlano.ituner.media.player.listeners.MetadataListener;
import com.garlano.ituner.utils.Utils;
import com.garlano.mytuner.dataprovider.api.AppleSongMetadata;
import com.garlano.mytuner.dataprovider.api.MetadataAPI;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

public class RxIcyMetadataObservable {

    private static final String TAG = RxIcyMetadataObservable.class.getSimpleName();

    private RxIcyMetadataObservable() {
    }

    public static Observable<MetadataResponse> getObservable(@NonNull LocalRemotePlayer player, @NonNull String countryCodeName) {
        return observeIcyMetadata(player)
                .subscribeOn(AndroidSchedulers.mainThread()) // All operations until here must be done on main thread
                .observeOn(Schedulers.io()) // Evaluations will be done on IO thread
                .filter(metadata -> metadata != null && !metadata.isEmpty())
                .distinctUntilChanged()
                .flatMap(rawIcyMetadata -> {
                    // The date is taken before the lookup, so it marks when the request began
                    // rather than when it finished.
                    final Date requestDate = Utils.getCurrentDate();
                    // The inner Single has no scheduler of its own, so each lookup blocks the IO
                    // thread that delivered the string, and lookups run one at a time in arrival
                    // order.
                    return getAppleMetadataFromApi(rawIcyMetadata, countryCodeName)
                            .map(appleSongMetadata -> parseAppleMetadata(appleSongMetadata, rawIcyMetadata, countryCodeName, requestDate))
                            .onErrorReturnItem(MetadataResponse.Companion.emptyResponse(countryCodeName, requestDate))
                            .toObservable();
                });
    }

    /* PRIVATE */
    private static Observable<String> observeIcyMetadata(final LocalRemotePlayer concretePlayer) {
        return Observable.<String>create(emitter -> {
            final PlayerMetadataListener listener = new PlayerMetadataListener(emitter);
            // The cancellable is set before the listener is attached, so disposing at any point
            // removes it from the player.
            emitter.setCancellable(() -> {
                Log.d(TAG, "ICY - Removing listener from GMS player");
                concretePlayer.removeMetadataListener();
            });
            Log.d(TAG, "ICY - Adding listener from GMS player");
            concretePlayer.setMetadataListener(listener);
        }).doOnDispose(() -> {
            Log.d(TAG, "ICY - Removing listener from GMS player");
            concretePlayer.removeMetadataListener();
        });
    }

    private static Single<AppleSongMetadata> getAppleMetadataFromApi(String rawMetadata, String countryCodeName) {
        // fromCallable calls the API when subscribed; a thrown exception, or a null result,
        // becomes an error that getObservable turns into an empty response.
        return Single.fromCallable(() -> MetadataAPI.findSongWithMetadata(rawMetadata, countryCodeName));
    }

    private static MetadataResponse parseAppleMetadata(AppleSongMetadata appleMetadata, String rawMetadata,
                                                       String countryCodeName, Date requestDate) {
        // The country code and the request date come from the caller, not from the lookup result.
        return new MetadataResponse(
                appleMetadata.getArtist(),
                appleMetadata.getTrackName(),
                appleMetadata.getArtworkUrl(),
                rawMetadata,
                appleMetadata.getTrackId(),
                appleMetadata.getPreviewUrl(),
                countryCodeName,
                requestDate
        );
    }

    public static class PlayerMetadataListener implements MetadataListener {
        private ObservableEmitter<String> emitter;
        public PlayerMetadataListener(ObservableEmitter<String> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onMetadataUpdate(String icyMetadata) {
            // Strings reported after disposal are dropped rather than emitted.
            if (!emitter.isDisposed()) {
                emitter.onNext(icyMetadata);
            }
        }
    }
}
