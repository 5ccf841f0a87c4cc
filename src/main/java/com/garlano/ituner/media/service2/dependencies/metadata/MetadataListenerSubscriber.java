/*
 * On each subscription, wraps the emitter in a RxIcyMetadataObservable.PlayerMetadataListener and
 * sets it on the player, so the player's metadata reaches subscribers as strings;
 * ClearMetadataListenerAction undoes this.
 */
package com.garlano.ituner.media.service2.dependencies.metadata;

import com.garlano.ituner.media.player.LocalRemotePlayer;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class MetadataListenerSubscriber implements ObservableOnSubscribe<String> {
    private final LocalRemotePlayer player;

    public MetadataListenerSubscriber(LocalRemotePlayer player) {
        this.player = player;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        player.setMetadataListener(new RxIcyMetadataObservable.PlayerMetadataListener(emitter));
    }
}
