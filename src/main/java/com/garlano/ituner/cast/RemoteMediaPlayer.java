package com.garlano.ituner.cast;

import com.garlano.mytunercustomplayer.AbstractMediaPlayer;

import io.reactivex.Observable;

/**
 * A player on a remote device, which may come and go: its connection status is observable.
 */
public interface RemoteMediaPlayer extends AbstractMediaPlayer {

    /**
     * A stream, because the device can connect and disconnect at any time.
     */
    Observable<ConnectionStatus> observeConnectionStatus();

    enum ConnectionStatus {
        CONNECTING, CONNECTED, DISCONNECTING, NOT_CONNECTED
    }
}
