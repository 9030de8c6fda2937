/*
 * Announces that watch info changed through LocalBroadcastManager, so only receivers registered
 * with that manager in this process get it. The action is a public constant so receivers can
 * filter on the same string.
 */
package com.teltario.wear.main.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class BroadcastSenderUtils {
    private static final String TAG  ="BroadcastSenderUtils";

    public static final String ACTION_WATCHINFO_CHANGED =
            "watchmanager.intent.action.watchinfo.changed";

    public static void sendWatchInfoChangedBoradcast(Context context) {
        Intent broadcast = new Intent(ACTION_WATCHINFO_CHANGED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
        Log.d(TAG,"sendWatchInfoChangedBoradcast");
    }
}
