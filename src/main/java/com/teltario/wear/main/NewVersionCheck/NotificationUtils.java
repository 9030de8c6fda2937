/*
 * Posts the two version notifications: a plain one that opens this app's store listing, and a
 * custom-layout one for a new Android Wear version, whose two buttons open
 * CheckNewAndroidWearActivity with a flag saying whether to go to the download. Each kind has its
 * own fixed notification id, so posting again replaces the earlier one of the same kind, while
 * both kinds can show at once.
 */
package com.teltario.wear.main.NewVersionCheck;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.teltario.watchmanager.R;

public class NotificationUtils {
    public static final int NOTIFICATION_ID_NEW_VERSION = 1358;

    public static void showNewVersionNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.asus_watchmanager_appicon)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(context.getResources().getString(R.string.wm_new_version_notification_message));
        builder.setAutoCancel(true);
        builder.setLocalOnly(true);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // A market-scheme URI with this package name opens the app's listing in an installed store
        // app.
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0 before making
        // this one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID_NEW_VERSION, notification);
    }

    public static void showNewAndroidWearNotification(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.wm_notification_new_android_wear);
        Intent intent = new Intent(context, CheckNewAndroidWearActivity.class);
        intent.putExtra("extra_value_go_download", true);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        remoteViews.setOnClickPendingIntent(R.id.downloadButton, pIntent);

        Intent nextIntent = new Intent(context, CheckNewAndroidWearActivity.class);
        nextIntent.putExtra("extra_value_go_download", false);
        // Request code 1 differs from the download button's 0. Pending intents that differ only in
        // extras count as the same, so with a shared code both buttons would send the same extra.
        pIntent = PendingIntent.getActivity(context, 1, nextIntent,
                PendingIntent.FLAG_ONE_SHOT);
        remoteViews.setOnClickPendingIntent(R.id.nextTimeButton, pIntent);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setContent(remoteViews)
                .setSmallIcon(R.mipmap.asus_watchmanager_appicon);
        builder.setAutoCancel(true);
        builder.setLocalOnly(true);
        Notification notification = builder.build();
        // Setting the expanded view as well makes the same layout, with its buttons, show when the
        // notification is expanded.
        notification.bigContentView = remoteViews;

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(13571, notification);
    }
}
