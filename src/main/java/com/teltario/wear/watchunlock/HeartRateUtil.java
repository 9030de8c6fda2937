/*
 * Drives WatchUnlockService with a repeating alarm that fires HEARTRATEACTION every 3000 ms.
 * sendOne can also start the service first. Scheduling happens only when
 * WatchUnlockSettingActivity.isAndroid_L returns false, and cancel stops the alarm.
 */
package com.teltario.wear.watchunlock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class HeartRateUtil {
	
	public static final String HEARTRATEACTION = "com.teltario.wear.action.heartrate";
	
	public static void cancel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pIntent = getPendingIntent(context);
        alarmManager.cancel(pIntent);
    }
	
	public static void checkInitWatchUnlock(Context context) {
		
		if (!WatchUnlockSettingActivity.isAndroid_L(context)) {
			
			sendOne(context, true);
		}
	}
	
	/**
	 * Builds the same service intent with request code 0 each time. cancel therefore matches the
	 * PendingIntent that sendOne scheduled and can stop that alarm.
	 */
	static PendingIntent getPendingIntent(Context context) {
		
        Intent intent = new Intent(context, WatchUnlockService.class);
        intent.setAction(HEARTRATEACTION);
        PendingIntent pIntent = PendingIntent.getService(context, 0, intent, 0);
        
        return pIntent;
    }
	
	public static void sendOne(Context context, boolean isNeedStartService) {
        
		if (!WatchUnlockSettingActivity.isAndroid_L(context)) {
			
			if (isNeedStartService) {
				
				Intent intent = new Intent(context, WatchUnlockService.class);
				context.startService(intent);
			}
			
			PendingIntent pIntent = getPendingIntent(context);
			
	        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	        // The first trigger is now, then every 3000 ms on the ELAPSED_REALTIME clock, which
	        // does not wake the device from sleep. Calling this again replaces the existing alarm
	        // because the PendingIntent is the same.
	        am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
	                3000, pIntent);
		}
    }
	
}
