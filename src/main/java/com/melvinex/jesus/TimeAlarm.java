/*
 * Receives the daily alarm broadcast and posts a custom-layout notification whose icon, title and
 * whole row open the main activity. It posts with id 1 on channel notify_002, creating that
 * channel first on O and later.
 */
package com.melvinex.jesus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class TimeAlarm extends BroadcastReceiver {
    NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent;

        // The notification shows the time it was received.
        long when = System.currentTimeMillis();
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.alarm_notification_layout);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notify_002");
        builder.setSmallIcon(R.drawable.ic_notification);
        final String channelId = "notify_002";
        builder.setAutoCancel(true);

        Notification notification = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            notification = builder.setContent(contentView).build();
        } else {
            notification = builder.setCustomContentView(contentView).build();
        }

        Intent launchIntent = new Intent(context,
                 HanumanChalisaActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running main activity at the top instead of stacking
        // a new one.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
          | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT keeps a single pending intent for request code 0 and refreshes its
        // extras.
        pendingIntent = PendingIntent.getActivity(context, 0, launchIntent,
         PendingIntent.FLAG_UPDATE_CURRENT);

        contentView.setOnClickPendingIntent(R.id.icon_textview, pendingIntent);
        contentView.setOnClickPendingIntent(R.id.title_textview, pendingIntent);
        contentView.setOnClickPendingIntent(R.id.parent, pendingIntent);

        // Click intents are attached to the layout before it is assigned to the built
        // notification's contentView.
        notification.when = when;
        notification.tickerText = "Shortcuts";
        notification.contentView = contentView;

        // The ongoing flag keeps the user from swiping the notification away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(1, notification);
    }
}
