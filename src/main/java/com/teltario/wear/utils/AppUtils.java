/*
 * Answers device and build questions: whether the device has a phone radio, whether the app's
 * versionName ends in "LE", and which fixed orientation an activity should use.
 * setActivityScreenOrientation relies on isOrientationMode, which combines AppConfig's device size
 * with the real screen aspect ratio to pick portrait or landscape.
 */
package com.teltario.wear.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.teltario.wear.app.AppConfig;

public class AppUtils {
    private static final String TAG = "AppUtils";

    public static boolean hasPhoneFeature(Context context)   {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any phone radio type counts; only PHONE_TYPE_NONE gives false.
        return telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public static boolean isLEVersion(Context context) {
        // Stays false when the app's own package info can't be read.
        boolean isLE = false;
        try
        {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            isLE = version.endsWith("LE");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return isLE;
    }

    public static boolean isOrientationMode(Context context){
        int deviceSize = AppConfig.getDeviceSize(context);
        Log.d(TAG, "deviceSize = " + deviceSize);
        if (deviceSize == 720){
            Point p = DensityUtils.getScreenRealSize(context);
            Log.d(TAG, "getScreenRealSize, x = "+p.x+", y = "+p.y);
            float nexus9Ratio = (float)4/3f;
            // Long side over short side, so the ratio is at least 1 in either rotation; for
            // example, 1536x2048 gives 2048/1536 ≈ 1.333.
            float ration = (float)(p.x > p.y ? p.x : p.y)/(float)(p.x < p.y ? p.x : p.y);
            Log.d(TAG, "nexus9Ratio = "+nexus9Ratio+", ration = "+ration);
            // Accepts ratios from about 1.233 to 1.433. A size of 720 on a 1080x1920 screen gives
            // 1.778, fails here, and falls through to landscape because 720 is not below 720.
            if ((ration <= nexus9Ratio + 0.1)&& (ration >= nexus9Ratio - 0.1)){
                return true;
            }
        }
        // Sizes below 720 give portrait and sizes above 720 give landscape.
        return deviceSize < 720;
    }

    public static void setActivityScreenOrientation(Activity activity){
        Log.d(TAG, "isOrientationMode(activity.getApplicationContext()) = "+isOrientationMode(activity.getApplicationContext()));
        if (isOrientationMode(activity.getApplicationContext())){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
