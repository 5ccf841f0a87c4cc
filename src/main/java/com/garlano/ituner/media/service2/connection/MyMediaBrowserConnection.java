/*
 * Binds to a media browser service and passes its session's playback state and metadata on to
 * registered listeners. connect builds a MediaBrowserCompat for the given service class. When the
 * browser connects, ConnectionCallback creates a MediaControllerCompat from the session token and
 * hooks MediaEventsCallback onto it, and that callback forwards each metadata and playback-state
 * callback to the DataListener list. A single ConnectionListener hears when the connection is made
 * and when the session ends. disconnect unregisters the callback and tears down the browser, so a
 * later connect starts over.
 */
package com.garlano.ituner.media.service2.connection;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MyMediaBrowserConnection {
    private final Context context;
    private final Class<? extends MediaBrowserServiceCompat> serviceClass;
    private final ConnectionCallback connectionCallback;
    private final MediaEventsCallback mediaEventsCallback;
    /**
     * Kept in insertion order and notified in that order; adding the same listener twice means it
     * is called twice for each event.
     */
    private final List<DataListener> dataListeners;

    /**
     * Null until the browser reports a connection, and null again after disconnect, so callers of
     * getMediaController must handle null.
     */
    private MediaControllerCompat mediaController;
    private MediaBrowserCompat mediaBrowser;

    private ConnectionListener externalListener;

    public MyMediaBrowserConnection(Context context, Class<? extends MediaBrowserServiceCompat> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;

        connectionCallback = new ConnectionCallback();
        mediaEventsCallback = new MediaEventsCallback();
        dataListeners = new ArrayList<>();
    }
    private void createMediaController() {
        // The session token is only available once the browser is connected, which is why this
        // runs from onConnected and not from connect.
        mediaController = new MediaControllerCompat(context, mediaBrowser.getSessionToken());
        mediaController.registerCallback(mediaEventsCallback);
    }
    private void notifyDataListeners(ListenerCommand action) {
        for (DataListener mediaPlayerListener : dataListeners) {
            action.execute(mediaPlayerListener);
        }
    }
    private void releaseMediaController() {
        if (mediaController == null) {
            return;
        }
        mediaController.unregisterCallback(mediaEventsCallback);
        // With the field null, addMediaControllerListener no longer replays state and
        // getMediaController returns null.
        mediaController = null;
    }
    private void resetPlayerState() {
        // A null state tells each listener that there is no playback state once the session is
        // gone.
        notifyDataListeners(listener -> listener.onPlaybackStateChanged(null));
    }

    /*  PUBLIC INTERFACE  */
    public void addMediaControllerListener(DataListener listener) {
        dataListeners.add(listener);
        // A listener added after connection gets the current state and metadata at once instead of
        // waiting for the next change; one added before connection only receives later events.
        if (mediaController != null) {
            listener.onPlaybackStateChanged(mediaController.getPlaybackState());
            listener.onMetadataChanged(mediaController.getMetadata());
        }
    }

    public void connect() {
        Timber.d("connect()");
        // Calling connect again while a browser exists does nothing; only disconnect clears the
        // field so that a new browser can be built.
        if (mediaBrowser == null) {
            mediaBrowser = new MediaBrowserCompat(
                context,
                new ComponentName(context, serviceClass),
                connectionCallback,
                null
            );
            mediaBrowser.connect();
        }
    }

    public void disconnect() {
        Timber.d("disconnect()");
        // The controller callback is unregistered first, so the controller sends no more events to
        // the data listeners during teardown.
        releaseMediaController();

        if (mediaBrowser != null) {
            mediaBrowser.disconnect();
            mediaBrowser = null;
        }
    }

    public MediaControllerCompat getMediaController() {
        return mediaController;
    }

    public boolean isConnected() {
        // False before connect, after disconnect, and while the browser is still connecting.
        return mediaBrowser != null && mediaBrowser.isConnected();
    }

    public void setConnectionListener(MyMediaBrowserConnection.ConnectionListener listener) {
        this.externalListener = listener;
    }

    public final class ConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        private ConnectionCallback() { }

        @Override
        public void onConnected() {
            createMediaController();
            if (externalListener != null) {
                // The listener is told only after the controller exists, so getMediaController is
                // non-null inside its onConnected.
                externalListener.onConnected();
            }
        }

        @Override
        public void onConnectionSuspended() { }

        @Override
        public void onConnectionFailed() { }
    }

    public final class MediaEventsCallback extends MediaControllerCompat.Callback {
        private MediaEventsCallback() { }

        @Override
        public void onMetadataChanged(final MediaMetadataCompat metadata) {
            notifyDataListeners(listener -> listener.onMetadataChanged(metadata));
        }

        @Override
        public void onPlaybackStateChanged(final PlaybackStateCompat state) {
            notifyDataListeners(listener -> listener.onPlaybackStateChanged(state));
        }

        @Override
        public void onSessionDestroyed() {
            // Listener state is cleared before onDisconnected is reported; the browser and
            // controller fields are left as they are.
            resetPlayerState();
            if (externalListener != null) {
                externalListener.onDisconnected();
            }
        }
    }

    /* INTERFACES */
    public interface DataListener {
         void onPlaybackStateChanged(PlaybackStateCompat playbackState);
         void onMetadataChanged(MediaMetadataCompat metadata);
    }
    public interface ListenerCommand {
        void execute(MyMediaBrowserConnection.DataListener mediaMediaPlayerListener);
    }
    public interface ConnectionListener {
        void onConnected();
        void onDisconnected();
    }
}
