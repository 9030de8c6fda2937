/*
 * Queries the PackageManager about this app and other apps: version codes and names, install and
 * enabled state, and whether this app holds the privileged watch face permission. Failed lookups
 * are caught and turned into fallback values such as 0, "" or false instead of exceptions. A
 * version code of 0 therefore also stands for a package that isn't installed.
 */
package com.teltario.wear.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static final String PACKAGE_NAME_ANDROID_WEAR = "com.google.android.wearable.app";

    public static int getAndroidWearVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Gives 0 when the package named by PACKAGE_NAME_ANDROID_WEAR isn't installed.
            versionCode = context.getPackageManager().getPackageInfo(PACKAGE_NAME_ANDROID_WEAR, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Check if this app has permission for com.google.android.permission.SET_WATCH_FACE_PRIVILEGED
     */
    public static boolean checkProvideBackgroundPermisson(Context context) {
        // the final boolean that would be returned
        boolean rtnBoolean = true;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // checkPermission is asked about this app's own package name, so the result shows
            // whether the permission was granted to this app.
            if (packageManager.checkPermission("com.google.android.permission.SET_WATCH_FACE_PRIVILEGED",
                    packageInfo.packageName) != PackageManager.PERMISSION_GRANTED) {
                rtnBoolean = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return rtnBoolean;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String versionName = "";
        try {
            // Catches any Exception, not just NameNotFoundException, leaving "" as the result.
            versionName = manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public static boolean isAppIstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            // getApplicationInfo throws for an unknown package, and that is how false is reached.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (info != null)
                installed = true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    public static boolean isAppIsEnabled(Context context, String packageName) {
        boolean enabled = false;
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (app != null) {
                // A missing package gives false, the same as a disabled one.
                enabled = app.enabled;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return enabled;
    }
}
