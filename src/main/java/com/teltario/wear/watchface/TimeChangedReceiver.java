/*
 * Turns any broadcast it receives into two local broadcasts: "cdndata_sucess", which makes
 * RecommendedWatchFaceFragment reload its list, and "action_time_and_date_changed".
 */
package com.teltario.wear.watchface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class TimeChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "TimeChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive action:" + intent.getAction());
        // Reuses the CDN data action, so every receiver of that action reloads, just as it does
        // after a CDN download.
        Intent it = new Intent("cdndata_sucess");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(it);
        Intent timeChangedIntent = new Intent("action_time_and_date_changed");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(timeChangedIntent);
    }
}
