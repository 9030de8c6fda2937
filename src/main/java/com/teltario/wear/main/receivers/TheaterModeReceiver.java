/*
 * Turns theater mode on or off on request by writing the global THEATER_MODE_ON setting, and wakes
 * the screen when leaving it. Both writes need WRITE_SECURE_SETTINGS; without that grant the
 * broadcast is only logged.
 */
package com.teltario.wear.main.receivers;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

public class TheaterModeReceiver extends BroadcastReceiver {

    private final static String TAG = TheaterModeReceiver.class.getSimpleName();

    /**
     * Writing Settings.Global throws a SecurityException without this grant, so both actions test
     * it before writing.
     */
    private boolean checkWriteSettingsPermission(Context context) {
        boolean allowed = context.checkCallingOrSelfPermission(
                Manifest.permission.WRITE_SECURE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
        return allowed;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent!= null) {
            Log.w(TAG, "[onReceive] action: "+intent.getAction());
        } else {
            Log.w(TAG, "[onReceive] intent should not be null!!!");
        }

        if(intent.getAction().equals("com.teltario.wear.TriggerTheaterMode")) {
            if(checkWriteSettingsPermission(context)) {
                Settings.Global.putString(context.getContentResolver(),
                        Settings.Global.THEATER_MODE_ON, "1");
            }
        }

        if(intent.getAction().equals("com.teltario.wear.LeaveTheaterMode")) {
            if(checkWriteSettingsPermission(context)) {
                Settings.Global.putString(context.getContentResolver(),
                        Settings.Global.THEATER_MODE_ON, "0");
                // A wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on as soon as theater
                // mode is off. Releasing it at once leaves the normal screen timeout to dim the
                // screen again.
                final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                int CLOCKTIPS_WAKEUP_FLAG = PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK;
                 PowerManager.WakeLock wl = pm.newWakeLock(CLOCKTIPS_WAKEUP_FLAG, "DimAfter");
                wl.acquire();
                wl.release();
            }
        }
    }
}
