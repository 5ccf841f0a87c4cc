/*
 * Builds the media playback notification for a session. It sets the title and subtitle from a
 * display playable, a default large icon, and transport buttons chosen from the playback state. It
 * adds a MediaStyle tied to the session token, a tap intent that opens the app's launcher
 * activity, and a swipe-away intent that sends a stop media button. The constructor prepares the
 * four button actions once and, on Android O and above, makes sure the channel exists, so every
 * builder can use CHANNEL_ID. Callers get a finished Notification from getNotification and post it
 * through the system NotificationManager exposed by getNotificationManager.
 */
package com.garlano.ituner.media.service2.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;
import androidx.media.session.MediaButtonReceiver;

import com.garlano.ituner.media.service2.session.PlaybackStateUtils;
import com.garlano.ituner.media.service2.session.mapping.MediaServiceDisplayPlayable;
import com.garlano.itunerlib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaServiceNotificationManager {
    /**
     * Identifies the content PendingIntent; with FLAG_UPDATE_CURRENT, later builds update the same
     * PendingIntent instead of creating new ones.
     */
    private static final int CONTENT_INTENT_REQUEST_CODE = 501;
    private static final String CHANNEL_ID = MediaServiceNotificationManager.class.getPackage() + ".channel";
    private static final String TAG = MediaServiceNotificationManager.class.getSimpleName();

    private static final int NOTIFICATION_BITMAP_DEFAULT = R.mipmap.ic_launcher;

    private Context context;
    private NotificationManager notificationManager;
    private MediaSessionCompat.Token sessionToken;

    private NotificationCompat.Action actionPause;
    private NotificationCompat.Action actionPlay;
    private NotificationCompat.Action actionPrevious;
    private NotificationCompat.Action actionNext;

    public MediaServiceNotificationManager(Context context, MediaSessionCompat.Token sessionToken) {
        this.context = context;
        this.sessionToken = sessionToken;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        initButtonActions();

        if (isAndroidOOrHigher()) {
            createChannel();
        }
    }

    private boolean isAndroidOOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public Notification getNotification(PlaybackStateCompat playbackState, MediaServiceDisplayPlayable displayPlayable) {
        NotificationCompat.Builder builder = buildNotification(playbackState, displayPlayable);
        return builder.build();
    }

    private NotificationCompat.Builder buildNotification(PlaybackStateCompat playbackState, final MediaServiceDisplayPlayable displayPlayable) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        // Buttons are added first, so the returned indices match the order of actions on the
        // builder, which the compact view uses.
        int[] variableActionButtons = applyVariableActionButtons(builder, playbackState);

        String mediaTitle = displayPlayable.getTitle();
        String mediaSubtitle = displayPlayable.getSubtitle();

        builder.setContentTitle(mediaTitle);
        builder.setContentText(mediaSubtitle);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), NOTIFICATION_BITMAP_DEFAULT));

        // Swiping the notification away sends an ACTION_STOP media button event through
        // MediaButtonReceiver.
        builder.setDeleteIntent(getKillNotificationIntent(context));

        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        applyMediaStyleToNotification(builder, variableActionButtons);

        return builder;
    }

    private void applyMediaStyleToNotification(NotificationCompat.Builder builder, int[] compactViewActions) {
        // On Huawei devices running Lollipop no MediaStyle is applied, so the notification gets no
        // compact-view actions and no session link; the small icon and content intent below are
        // still set.
        if (!isHuaweiWithAndroidLollipop()) {
            androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new MediaStyle();
            mediaStyle.setShowActionsInCompactView(compactViewActions);

            mediaStyle.setMediaSession(sessionToken);

            // Before Lollipop the cancel button is turned on explicitly. The cancel intent below
            // is set on every version and sends the same ACTION_STOP as the delete intent.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mediaStyle.setShowCancelButton(true);
            }

            mediaStyle.setCancelButtonIntent(getKillNotificationIntent(context));

            builder.setStyle(mediaStyle);
        }

        builder.setSmallIcon(R.drawable.ic_status);
        PendingIntent intent = createContentIntent();
        if (intent != null) {
            builder.setContentIntent(intent);
        }
    }

    /**
     * Adds the buttons to the notification given the current media status:
     * Prev (if available), then Play or Pause, then Next (if available).
     *
     * @return the index of every button that should appear
     */
    private int[] applyVariableActionButtons(NotificationCompat.Builder builder, PlaybackStateCompat playbackState) {
        List<Integer> buttons = new ArrayList<>(3);

        long actions = playbackState.getActions();

        if ((actions & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0 && actionPrevious != null) {
            builder.addAction(actionPrevious);
            // Each index is the list size before adding, which is the position of the action just
            // added. With previous, play/pause and next all present the result is {0, 1, 2};
            // without previous it is {0, 1}, with play/pause at 0 and next at 1.
            buttons.add(buttons.size());
        }

        // Connecting and buffering show pause. Any other state, including paused or stopped, shows
        // play.
        if (PlaybackStateUtils.isLoadingOrPlaying(playbackState)) { // includes state_connecting & state_buffering
            builder.addAction(actionPause);
        } else {
            builder.addAction(actionPlay);
        }
        // The play/pause slot is added in every case, so the array always holds at least one
        // index.
        buttons.add(buttons.size());

        if ((actions & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0 && actionNext != null) {
            builder.addAction(actionNext);
            buttons.add(buttons.size());
        }

        return toArray(buttons);
    }

    private PendingIntent createContentIntent() {
        // Null when the package has no launcher activity; then no content intent is set and
        // tapping the notification opens nothing.
        Intent openUI = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (openUI == null) {
            return null;
        }

        // SINGLE_TOP reuses the activity if it is already on top of its task instead of creating
        // another instance.
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flags;
        // FLAG_IMMUTABLE exists from API 23 (M), so older versions use FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return PendingIntent.getActivity(context, CONTENT_INTENT_REQUEST_CODE, openUI, flags);
    }

    private static PendingIntent getKillNotificationIntent(Context context) {
        return MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP);
    }

    private void initButtonActions() {
        // Add play/pause by default
        actionPlay = new NotificationCompat.Action(R.drawable.ic_media_play_dark,
                context.getString(R.string.content_description_player_play),
                MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY));
        actionPause = new NotificationCompat.Action(R.drawable.ic_media_pause_dark,
                context.getString(R.string.content_description_player_pause),
                MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PAUSE));
        actionPrevious = new NotificationCompat.Action(R.drawable.ic_media_previous_dark,
                context.getString(R.string.content_description_player_previous),
                MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));
        actionNext = new NotificationCompat.Action(R.drawable.ic_media_next_dark,
                context.getString(R.string.content_description_player_next),
                MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
    }

    private void createChannel() {
        // An existing channel is reused as it is. Most of a channel's settings cannot be changed
        // by the app once the channel exists, so edits to the values below only reach devices that
        // do not yet have it.
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(CHANNEL_ID);
        if (notificationChannel != null) {
            Log.d(TAG, "createChannel: Existing channel reused");
        } else {
            // Low importance shows the notification without making a sound.
            notificationChannel = new NotificationChannel(CHANNEL_ID, "MediaSession", NotificationManager.IMPORTANCE_LOW);
            // Configure the notification channel.
            notificationChannel.setDescription("MediaSession and MediaPlayer");
            notificationChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
            Log.d(TAG, "createChannel: New channel created");
        }
    }

    /**
     * True only on API 21 or 22 when the manufacturer string, lower-cased with the default locale,
     * contains "huawei".
     */
    private static boolean isHuaweiWithAndroidLollipop() {
        boolean isLollipop;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            isLollipop = true;
        } else {
            isLollipop = false;
        }
        Locale locale = Locale.getDefault();
        String manufacturer = Build.MANUFACTURER.toLowerCase(locale);
        boolean isHuawei = manufacturer.contains("huawei");
        return isLollipop && isHuawei;
    }

    /**
     * Unboxes the index list into the int array that MediaStyle expects; a null list gives null.
     */
    private static int[] toArray(List<Integer> list) {
        if (list == null) {
            return null;
        }
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * Exposes the system service so ForegroundNotificationHelper can repost the paused
     * notification with notify.
     */
    public NotificationManager getNotificationManager() {
        return notificationManager;
    }


}
