/*
 * Keeps a media Service in or out of the foreground while it posts its single playback
 * notification under one fixed ID. Notifications come from MediaServiceNotificationManager.
 * Loading and playing promote the service and pin the notification with startForeground. Paused
 * demotes the service but keeps the notification posted. destroyNotification removes the
 * notification and stops the service. The isInForegroundState flag makes the service start through
 * startForegroundService only once until the next destroy.
 */
package com.garlano.ituner.media.service2.notification;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.content.ContextCompat;

import com.garlano.ituner.media.service2.session.mapping.MediaServiceDisplayPlayable;

public class ForegroundNotificationHelper {

    /**
     * One ID is shared by every show method, so each call replaces the same notification instead
     * of adding another.
     */
    private final static int SERVICE_NOTIFICATION_ID = 34;
    private static final String TAG = ForegroundNotificationHelper.class.getSimpleName();


    private Service service;
    private MediaServiceNotificationManager notificationManager;
    /**
     * Set only by moveToForegroundIfNecessary and cleared only by destroyNotification. Pausing
     * leaves it set, so a later play call skips startForegroundService and only calls
     * startForeground.
     */
    private boolean isInForegroundState;

    public ForegroundNotificationHelper(Service service, MediaServiceNotificationManager notificationManager) {
        this.service = service;
        this.notificationManager = notificationManager;
        this.isInForegroundState = false;
    }

    private void moveToForegroundIfNecessary() {
        if (!isInForegroundState) {
            // Starts the service with an explicit intent to its own class; the show methods call
            // startForeground right after this.
            ContextCompat.startForegroundService(service, new Intent(service, service.getClass()));
            isInForegroundState = true;
        }
    }

    public void destroyNotification() {
        service.stopForeground(true);
        service.stopSelf();
        isInForegroundState = false;
    }

    public void showLoadingNotification(PlaybackStateCompat playbackState, MediaServiceDisplayPlayable displayPlayable) {
        Notification updatedNotification = notificationManager.getNotification(playbackState, displayPlayable);
        moveToForegroundIfNecessary();
        service.startForeground(SERVICE_NOTIFICATION_ID, updatedNotification);
    }

    public void showPausedNotification(PlaybackStateCompat playbackState, MediaServiceDisplayPlayable displayPlayable) {
        // stopForeground(false) drops foreground status but leaves the notification visible, so
        // the notify on the same ID below updates it in place.
        service.stopForeground(false);
        Notification updatedNotification = notificationManager.getNotification(playbackState, displayPlayable);
        notificationManager.getNotificationManager().notify(SERVICE_NOTIFICATION_ID, updatedNotification);
    }

    public void showPlayingNotification(PlaybackStateCompat playbackState, MediaServiceDisplayPlayable displayPlayable) {
        Notification updatedNotification = notificationManager.getNotification(playbackState, displayPlayable);
        moveToForegroundIfNecessary();
        service.startForeground(SERVICE_NOTIFICATION_ID, updatedNotification);
    }
}
