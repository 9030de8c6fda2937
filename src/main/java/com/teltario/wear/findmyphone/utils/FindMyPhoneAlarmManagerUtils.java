/*
 * Keeps one process-wide helper that schedules and cancels a single broadcast alarm. setAlarm sets
 * a wake-up alarm 30 seconds from now for the twinkling alarm action and keeps its PendingIntent.
 * cancelAlarm cancels only that kept intent, so it does nothing before setAlarm has been called at
 * least once.
 */
package com.teltario.wear.findmyphone.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FindMyPhoneAlarmManagerUtils {

    private AlarmManager am = null;
    private Context context = null;
    private PendingIntent pi = null;
    private static FindMyPhoneAlarmManagerUtils amu = null;
    /**
     * The context from the first getInstantce call is stored for the singleton's whole lifetime,
     * and contexts passed later are ignored.
     */
    private FindMyPhoneAlarmManagerUtils(Context context) {
        this.context = context;
        if(am == null) {
            am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
    }

    public static FindMyPhoneAlarmManagerUtils getInstantce(Context context) {
        if (amu == null) {
            amu = new FindMyPhoneAlarmManagerUtils(context);
        }
        return amu;
    }

    public void cancelAlarm() {
        Log.d("findmyphone", "cancelAlarm pi =" + pi);
        if (pi != null) am.cancel(pi);
    }

    public void setAlarm() {
        Log.d("findmyphone", "setAlarm am =" + am);
        long triggerAtTime = System.currentTimeMillis() + 30000L;
        Intent intent = new Intent("com.teltario.wear.findmyphone.twinkling.alarm");
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so a
        // new setAlarm replaces the earlier alarm rather than adding a second one.
        pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (am != null) am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pi);
    }

}
