/*
 * Starts DateChangeService with the date-check action for any broadcast this receiver gets, so the
 * service restarts its hourly weather loop and checks for a holiday offer.
 */
package com.teltario.wear.watchface.chrismas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver
{
	private static final String TAG = "WatchFaceBootReceiver";
	
	/**
	 * DateChangeService also calls this after handling each notification action, which re-runs the
	 * date check there.
	 */
	public static void startXmasService(Context context)
	{
		Intent intent = new Intent(context, DateChangeService.class);
		intent.setAction("watchface.intent.action.check_date_change");
		context.startService(intent);
	}
	
	public void onReceive(Context context, Intent intent)
	{
		Log.d(TAG, "BootReceiver onReceive uid=" + Process.myUid() + " pid="
				+ Process.myPid());
		startXmasService(context);
	}
}
