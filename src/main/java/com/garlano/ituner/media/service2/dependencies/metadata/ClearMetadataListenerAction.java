/*
 * When run, passes null to the player's setMetadataListener, which undoes the listener that
 * MetadataListenerSubscriber installs.
 */
package com.garlano.ituner.media.service2.dependencies.metadata;

import com.garlano.ituner.media.player.LocalRemotePlayer;

import io.reactivex.functions.Action;

public final class ClearMetadataListenerAction implements Action {
    private final LocalRemotePlayer player;

    public ClearMetadataListenerAction(LocalRemotePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.setMetadataListener(null);
    }
}
