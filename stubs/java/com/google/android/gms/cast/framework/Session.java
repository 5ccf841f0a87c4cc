package com.google.android.gms.cast.framework;

/**
 * Stand-in for the Cast framework's {@code Session}: whether it is connected to its device.
 */
public abstract class Session {

    private volatile boolean connected;

    Session() {
    }

    public boolean isConnected() {
        return connected;
    }

    void setConnected(boolean connected) {
        this.connected = connected;
    }
}
