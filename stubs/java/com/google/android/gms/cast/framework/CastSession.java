package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.IOException;

/**
 * Stand-in for the Cast framework's {@code CastSession}: a session with a device that a test
 * connected; it has a device volume (0.0-1.0, starting at 0.5) and, while connected, a
 * {@link RemoteMediaClient} that records what it is asked to play.
 */
public class CastSession extends Session {

    private final String deviceName;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private double volume = 0.5;

    CastSession(String deviceName) {
        this.deviceName = deviceName;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) throws IOException {
        if (!isConnected()) {
            throw new IllegalStateException("Not connected to a device");
        }
        if (volume < 0.0 || volume > 1.0 || Double.isNaN(volume)) {
            throw new IllegalArgumentException("Volume out of range: " + volume);
        }
        this.volume = volume;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return isConnected() ? remoteMediaClient : null;
    }

    @Override
    public String toString() {
        return "CastSession[" + deviceName + (isConnected() ? ", connected]" : "]");
    }
}
