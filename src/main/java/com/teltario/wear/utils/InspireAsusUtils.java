/*
 * Manages the opt-in for usage tracking: it checks for a system feature flag, reads and writes the
 * opt-in state, and opens InspireAsusActivity.
 */
package com.teltario.wear.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.ga.GAUtility;
import com.teltario.wear.oobe.InspireAsusActivity;

public class InspireAsusUtils {
    private static String LOG_TAG = InspireAsusUtils.class.getSimpleName();

    public static boolean isDeviceOfAsus(Context context){
        return context.getPackageManager().hasSystemFeature("asus.software.zenui");
    }

    public static boolean readIsInspiring(Context context){
        // Reading reflects only AsusTracker's state, while writeIsInspiring sets both trackers.
        return AsusTracker.isEnable(context);
    }

    public static void writeIsInspiring(Context context, boolean isInspiring){
        Log.d(LOG_TAG, "writeIsInspiring, inspiring = " + isInspiring);
        GAUtility.setGaEnable(context, isInspiring);
        AsusTracker.setGaEnable(context, isInspiring);
    }

    public static void startInspireAsusAcitivity(Context context){
        Intent inspireIntent = new Intent(context, InspireAsusActivity.class);
        // NEW_TASK lets this start from a non-activity context such as the application or a
        // service.
        inspireIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(inspireIntent);
    }
}
