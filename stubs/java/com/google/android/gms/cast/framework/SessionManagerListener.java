package com.google.android.gms.cast.framework;

/**
 * Stand-in for the Cast framework's {@code SessionManagerListener}: session lifecycle events,
 * called on the main thread. The stand-in {@link SessionManager} sends starting/started when a
 * test connects a device and ending/ended when it disconnects it.
 */
public interface SessionManagerListener<T extends Session> {

    void onSessionStarting(T session);

    void onSessionStarted(T session, String sessionId);

    void onSessionStartFailed(T session, int error);

    void onSessionEnding(T session);

    void onSessionEnded(T session, int error);

    void onSessionResuming(T session, String sessionId);

    void onSessionResumed(T session, boolean wasSuspended);

    void onSessionResumeFailed(T session, int error);

    void onSessionSuspended(T session, int reason);
}
