/*
 * Builds and posts a single system notification that launches the given intent when tapped.
 * createNotification wraps the intent in a PendingIntent and sets the title, text, default sound
 * and auto-cancel. It adds a big-picture style when a bitmap is given. On Android 8.0 and later it
 * registers channel "10001" before posting under the caller's ID.
 */
package com.lorririx.smpnegeri1gegesik._general_helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.lorririx.smpnegeri1gegesik.R;

public class MyNotification {
    /**
     * The builder and the channel both use this ID; on Android 8.0 and later a notification posted
     * to a channel that doesn't exist is not shown.
     */
    public String NOTIFICATION_CHANNEL_ID = "10001";

    /**
     * These fields are overwritten on every call and keep only the last call's objects.
     */
    private Context mContext;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;


    public void createNotification(Context context, Intent resultIntent, String mainTitle, String content, Bitmap bitmap, Integer NotificationID) {
        mContext = context;
        // NEW_TASK is needed to start an activity from a non-activity context such as a service;
        // CLEAR_TASK makes the launched activity the root of a fresh task.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

        mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);

        mBuilder.setSmallIcon(R.drawable.ic_notifications);
        mBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        mBuilder.setContentTitle(mainTitle)
                .setContentText(content)
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(pendingIntent);

        // bigLargeIcon(null) hides the large icon in the expanded view, so the picture isn't shown
        // twice.
        if (bitmap != null) {
            mBuilder.setLargeIcon(bitmap)
                    .setStyle(new NotificationCompat
                            .BigPictureStyle()
                            .bigPicture(bitmap)
                            .bigLargeIcon(null));
        }

        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists leaves the user's settings for it unchanged, so
        // registering it on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);

            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // Posting with an ID that is already on screen replaces that notification.
        mNotificationManager.notify(NotificationID, mBuilder.build());
    }
}
