/*
 * Wraps a Context to own the NotificationManager and to build the app's notifications. On Android
 * O and later the constructor registers the ANDROID channel. getAndroidChannelNotification returns
 * a builder tied to that channel, with a custom layout, sound and vibration chosen by
 * SessionHelper, and a tap action that opens the Notification screen. The caller builds the
 * notification and posts it through getManager.
 */
package com.taltator.mapmygen.vts.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.taltator.mapmygen.vts.R;
import com.taltator.mapmygen.vts.extra.SessionHelper;

public class NotificationUtils extends ContextWrapper{
    /**
     * This id is used both when the channel is registered and when builders are created, and the
     * two must match for notifications to appear on O and later.
     */
    public static final String ANDROID_CHANNEL_ID="com.taltator.itracking.vts.ANDROID";
    public static final String ANDROID_CHANNEL_NAME="ANDROID CHANNEL";
    public static final String IOS_CHANNEL_ID="com.taltator.flitrack.vts.IOS";
    public static final String IOS_CHANNEL_NAME="IOS CHANNEL";
    private NotificationManager mManager;


    public NotificationUtils(Context base) {
        super(base);
        // Channels exist only from API 26; on older versions NotificationCompat ignores the
        // builder's channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannels();
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannels() {
        NotificationChannel android_channel = new NotificationChannel(ANDROID_CHANNEL_ID,
                ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        android_channel.enableLights(true);
        android_channel.enableVibration(true);
        android_channel.setLightColor(Color.GREEN);
        // Private visibility shows the notification on the lock screen with its content hidden.
        android_channel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PRIVATE);
        getManager().createNotificationChannel(android_channel);
    }

    public NotificationManager getManager() {
        // The manager is looked up once and then cached; on O and later the lookup happens during
        // construction, because createChannels calls this method.
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    public NotificationCompat.Builder getAndroidChannelNotification(SessionHelper helper, String title, String body) {

        NotificationCompat.Builder nb = new NotificationCompat.Builder(getApplicationContext(), ANDROID_CHANNEL_ID);
        Intent notifyIntent = new Intent(this, Notification.class);
        notifyIntent.putExtra("openFromNotificationBar", true);
        notifyIntent.putExtra("fromPendingIntent", true);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose extras are overwritten by the newest. Both extras are always true, so every tap
        // opens Notification marked as coming from a pending intent.
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The vibration pattern starts with a delay and then alternates: wait 500 ms, vibrate 500
        // ms, wait 500, vibrate 500, wait 500.
        long[] pattern = {500, 500, 500, 500, 500};
        nb.setSmallIcon(R.mipmap.ic_launcher);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        nb.setTicker("" + getApplicationContext().getString(R.string.app_name));
        nb.setWhen(System.currentTimeMillis());
        nb.setContentText(body);
        // The standard title is always the app name; the message's own title appears only in the
        // custom layout below.
        nb.setContentTitle(getString(R.string.app_name));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On O and later the channel's IMPORTANCE_DEFAULT governs instead of this priority.
            nb.setPriority(android.app.Notification.PRIORITY_HIGH);
        }
        if (helper.isSound()) {
            nb.setSound(notificationSound);
        }
        if (helper.isVibrate()) {
            nb.setVibrate(pattern);
        }


        // custom layout with app icon, title and message
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.lay_notify_view);
        views.setImageViewResource(R.id.iv_appicon, R.mipmap.ic_launcher);
        views.setImageViewResource(R.id.iv_appicon, R.mipmap.ic_launcher);
        views.setTextViewText(R.id.tv_title, title);
        views.setTextViewText(R.id.tv_msg, body);
        nb.setContentIntent(notifyPendingIntent);
        nb.setGroupSummary(true);
        nb.setContent(views);
        // Auto-cancel removes the notification when the user taps it.
        nb.setAutoCancel(true);

        // The builder is returned unbuilt so that the caller builds it and posts it under its own
        // id.
        return nb;
    }
}
