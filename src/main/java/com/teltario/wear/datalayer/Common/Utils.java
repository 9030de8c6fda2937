/*
 * Stateless helpers for the watch's data-layer listeners: a short toast, a fixed 400 ms vibration,
 * and a check whether a package runs in the foreground.
 */
package com.teltario.wear.datalayer.Common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Vibrator;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

/**
 * Small helpers shared by the data-layer listeners on the watch.
 */
public class Utils {
    private static final long VIBRATE_LENGTH = 400;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void doVibra(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Without a vibrator service the call simply does nothing.
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_LENGTH);
        }
    }

    /**
     * True when a process running the package is in the foreground.
     */
    public static boolean isAppOnTop(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, which, like a missing service, reads as not on
        // top.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // A process counts when it has foreground importance and either is named after the
            // package or lists it among its packages; the first such process returns true.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && (packageName.equals(info.processName)
                    || (info.pkgList != null && Arrays.asList(info.pkgList).contains(packageName)))) {
                return true;
            }
        }
        return false;
    }
}
