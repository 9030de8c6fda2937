/*
 * Sends analytics settings and events. One call passes an on/off flag to UserVoice. The other
 * sends the multi-watch event once, then saves a flag in private preferences so later calls skip
 * it.
 */
package com.teltario.wear.ga;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltario.wear.datalayer.ga.AsusTracker;
import com.uservoice.uservoicesdk.UserVoice;

public class GAUtility {

    final static String CONFIG_FILENAME = "multi_watch";
    final static String KEY_MUTLI_WATCH = "multi_watch_isSend";

    public static void setGaEnable(Context context, boolean isEnable) {
        UserVoice.setGAEnable(isEnable);
    }

    public static void GAEvent_MatchMultiWatch(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILENAME, 0);
        boolean isSend = sp.getBoolean(KEY_MUTLI_WATCH, false);
        if(!isSend) {
            // The event goes out before the flag is saved, so if the process dies before commit,
            // the next call sends it again.
            AsusTracker.sendEvent(context, "event_multi_watch", "add");
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(KEY_MUTLI_WATCH, true);
            editor.commit();
        }
    }
}
