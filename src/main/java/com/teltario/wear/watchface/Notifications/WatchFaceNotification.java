/*
 * Builds and posts one phone notification offering a holiday watch face, and removes it again.
 * showNotification loads the title and button labels from resources and adds the open-on-phone,
 * yes and no actions only when the type is "Xmas". It posts under a fixed id. The yes action hands
 * the type and the keyword to WatchFaceNotificationReceiver as the extras "HolidayIndex" and
 * "nodeId". clearNotification cancels that same id, which is how the receiver dismisses the
 * notification after either button.
 */
package com.teltario.wear.watchface.Notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchface.WatchFacesEditActivity;

public class WatchFaceNotification {

    /**
     * A single fixed id, so clearNotification cancels exactly what showNotification posted, and
     * posting again replaces the earlier notification instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * The keyword is forwarded as the target node id. A type other than "Xmas" (case ignored)
     * still gets a title but no actions and empty big text. An empty type posts nothing, and a
     * null type throws at the first equalsIgnoreCase.
     */
    public static void showNotification(Context context, String watchfaceType, String keyword) {

        String title = "";
        String action1Yes = "";
        String action1No = "";
        String content = "";
        String content2 = "";

        // The title and button labels are loaded for every type; only the body text depends on the
        // type.
        title = context.getResources().getString(R.string.xmas_title);
        action1Yes = context.getResources().getString(R.string.xmas_action1_yes);
        action1No = context.getResources().getString(R.string.xmas_action1_no);

        if(watchfaceType.equalsIgnoreCase("Xmas")){
            content = context.getResources().getString(R.string.xmas_content1);
            content2 = context.getResources().getString(R.string.xmas_content2);
        }

        Context applicationContext = context.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        if(watchfaceType.equalsIgnoreCase("Xmas")) {
            bigTextStyle.bigText(content2);    //set content

            Intent intent = new Intent(applicationContext, WatchFacesEditActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction("watchface.intent.notification");
            // FLAG_CANCEL_CURRENT drops any earlier matching pending intent, so a tap always
            // delivers the intent built by the latest call.
            PendingIntent pending_intent_openZW = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.addAction(R.drawable.common_full_open_on_phone, context.getResources().getString(R.string.common_open_on_phone), pending_intent_openZW);
            // Try it / not now: WatchFaceNotificationReceiver puts the holiday on the watch's face.
            builder.addAction(0, action1Yes, PendingIntent.getBroadcast(applicationContext, 1,
                    new Intent(applicationContext, WatchFaceNotificationReceiver.class).setAction("watchface.intent.notification_apply")
                            .putExtra("HolidayIndex", watchfaceType).putExtra("nodeId", keyword), PendingIntent.FLAG_CANCEL_CURRENT));
            // The no action has its own action string and no extras, because the receiver only
            // dismisses the notification for it.
            builder.addAction(0, action1No, PendingIntent.getBroadcast(applicationContext, 2,
                    new Intent(applicationContext, WatchFaceNotificationReceiver.class).setAction("watchface.intent.notification_no"),
                    PendingIntent.FLAG_CANCEL_CURRENT));
        }

        builder.setSmallIcon(R.mipmap.asus_watchmanager_appicon_notification) //set icon for notification
            .setColor(context.getResources().getColor(R.color.personalize_actionbar));

        builder.setContentTitle(title)    //set title for notification
            .setStyle(bigTextStyle) //set  bigTextStyle
            .setPriority(Notification.PRIORITY_MAX);


        // The builder is filled in even for an empty type, but only a non-empty type is actually
        // posted.
        if(!watchfaceType.equalsIgnoreCase("")) {
            Notification myNotification = builder.build();

            notificationManager.notify(NOTIFICATION_ID, myNotification);
        }
    }

    public static void clearNotification(Context context) {
        Context applicationContext = context.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);

    }
}
