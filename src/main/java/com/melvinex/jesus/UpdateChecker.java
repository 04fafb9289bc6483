/*
 * Creating an instance posts a persistent custom notification with a play or pause control. The
 * constructor inflates a RemoteViews layout and wires its click targets through setupButtons. On
 * Android O and later it creates the channel first, then posts under fixed ID 11111, so each new
 * instance replaces the previous notification. isPlaying chooses which button shows and whether
 * auto-cancel is on.
 */
package com.melvinex.jesus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

public class UpdateChecker {

    private NotificationManager notificationManager;
    private Context context;

    public UpdateChecker(Context context, boolean isPlaying) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String alert = "Shortcuts";

        long when = System.currentTimeMillis();

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
        String channelId = "notify_001";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);
        builder.setSmallIcon(R.drawable.ic_notification);
        // Auto-cancel is off while playing, so the notification is not dismissed in that state.
        builder.setAutoCancel(!isPlaying);
        // Below Android N the layout is set with setContent; from N onward it is set with
        // setCustomContentView.
        Notification notification = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? builder.setContent(contentView).build(): builder.setCustomContentView(contentView).build();
        notification.when = when;
        notification.tickerText = alert;
        // The views are wired after build(), so the layout is assigned to the notification's
        // contentView field again.
        setupButtons(contentView, isPlaying);
        notification.contentView = contentView;

        // FLAG_NO_CLEAR keeps the notification from being removed by the user's clear-all action.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing ID on each construction does not reset its
            // importance or the user's settings.
            NotificationChannel mChannel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Because the ID is fixed, this replaces the earlier notification instead of adding a new
        // one.
        notificationManager.notify(11111, notification);
    }

    public void setupButtons(RemoteViews contentView, boolean isPlaying) {
        Intent intent = new Intent(context, HanumanChalisaActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing activity instance forward rather than
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
            Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
            intent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.icon_textview, contentIntent);
        contentView.setOnClickPendingIntent(R.id.title_textview, contentIntent);

        Intent serviceIntent = new Intent(context, AudioService.class);
        serviceIntent.putExtra("update", true);
        // Exactly one of the play and pause buttons is visible. Both PendingIntents use request
        // code 0 and the same service intent, so they match regardless of extras, and
        // FLAG_UPDATE_CURRENT replaces the "mode" extra in place: 2 when playing, 3 otherwise.
        if (isPlaying) {
            serviceIntent.putExtra("mode", 2);
            PendingIntent pauseIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setViewVisibility(R.id.pause_button, View.VISIBLE);
            contentView.setViewVisibility(R.id.play_button, View.GONE);
            contentView.setOnClickPendingIntent(R.id.pause_button, pauseIntent);
        } else {
            serviceIntent.putExtra("mode", 3);
            PendingIntent playIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            contentView.setViewVisibility(R.id.play_button, View.VISIBLE);
            contentView.setViewVisibility(R.id.pause_button, View.GONE);
            contentView.setOnClickPendingIntent(R.id.play_button, playIntent);
        }

    }

}
