package com.google.android.gms.cast.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Cast framework's {@code SessionManager}: no device is connected until a test
 * calls {@link #connectDevice(String)} (and {@link #disconnectDevice()}), stand-in hooks that
 * play the part of the user picking a Cast device. Listeners hear about it on the main looper as
 * the framework would tell them: onSessionStarting then onSessionStarted, and onSessionEnding
 * then onSessionEnded.
 */
public class SessionManager {

    private static final class Registration {
        final SessionManagerListener<?> listener;
        final Class<?> sessionClass;

        Registration(SessionManagerListener<?> listener, Class<?> sessionClass) {
            this.listener = listener;
            this.sessionClass = sessionClass;
        }
    }

    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile CastSession currentSession;

    SessionManager() {
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener,
                                                             Class<T> sessionClass) {
        synchronized (registrations) {
            registrations.add(new Registration(listener, sessionClass));
        }
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener,
                                                                Class<T> sessionClass) {
        synchronized (registrations) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                Registration registration = registrations.get(i);
                if (registration.listener == listener && registration.sessionClass == sessionClass) {
                    registrations.remove(i);
                }
            }
        }
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    /**
     * Stand-in hook for tests: a Cast device called {@code deviceName} is picked and its session
     * starts (a session already running ends first). Listeners are called on the main looper.
     */
    public void connectDevice(final String deviceName) {
        // Both steps are posted to the main looper in this order, so a running session has fully
        // ended before the new one starts.
        disconnectDevice();
        mainHandler.post(() -> {
            CastSession session = new CastSession(deviceName);
            currentSession = session;
            for (Registration registration : listenersFor(session)) {
                listener(registration).onSessionStarting(session);
            }
            session.setConnected(true);
            String sessionId = UUID.randomUUID().toString();
            for (Registration registration : listenersFor(session)) {
                listener(registration).onSessionStarted(session, sessionId);
            }
        });
    }

    /**
     * Stand-in hook for tests: the connected Cast device, if any, is let go and its session ends.
     * Listeners are called on the main looper.
     */
    public void disconnectDevice() {
        mainHandler.post(() -> {
            CastSession session = currentSession;
            if (session == null) {
                return;
            }
            for (Registration registration : listenersFor(session)) {
                listener(registration).onSessionEnding(session);
            }
            session.setConnected(false);
            currentSession = null;
            for (Registration registration : listenersFor(session)) {
                listener(registration).onSessionEnded(session, 0);
            }
        });
    }

    private List<Registration> listenersFor(Session session) {
        List<Registration> matching = new ArrayList<>();
        synchronized (registrations) {
            for (Registration registration : registrations) {
                if (registration.sessionClass.isInstance(session)) {
                    matching.add(registration);
                }
            }
        }
        return matching;
    }

    @SuppressWarnings("unchecked")
    private static SessionManagerListener<Session> listener(Registration registration) {
        return (SessionManagerListener<Session>) registration.listener;
    }
}
