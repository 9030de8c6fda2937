/*
 * Static helpers for Wear OS Play Store handling. One sends an intent to the Wear app to open the
 * Play Store page of a given package, and another asks PlayStoreAvailability whether the paired
 * phone has the Play Store. Others check whether a package is installed under /data/app or
 * /data/app-private, and read a stored flag about the phone side. needEnable combines the install
 * check, the phone check and the SystemBuildUtils device check into one decision.
 */
package com.teltario.wear.download;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;

import com.teltario.wear.Utils.SystemBuildUtils;
import com.teltario.wear.app.WearApplication;
import com.google.android.wearable.playstore.PlayStoreAvailability;

import java.util.List;

public class PlayStoreHelper {

    private static final String TAG = PlayStoreHelper.class.getSimpleName();

    public static final String PLAY_STORE_AVAILABILITY_PATH = "play_store_availability";
    public static final String KEY_PLAY_STORE_AVAILABILITY = "play_store_availability";
    public static final Uri PLAY_STORE_AVAILABILITY_URI =
            new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .authority("com.google.android.wearable.settings")
                    .path(PLAY_STORE_AVAILABILITY_PATH)
                    .build();

    public static final int PLAY_STORE_AVAILABILITY_UNKNOWN = 0;

    /**
     * Indicates that Play Store is available.
     */
    public static final int PLAY_STORE_AVAILABLE = 1;

    /**
     * Indicates that Play Store is not available.
     */
    public static final int PLAY_STORE_UNAVAILABLE = 2;

    public static void downloadApk(Context context, String pkg_name){
        Intent intent = new Intent("com.google.android.clockwork.home.LAUNCH_PLAY_STORE_ACTION");
        // Only the Wear app handles the launch
        intent.setPackage("com.google.android.wearable.app");
        // Provide the package name of the app to show on play store
        intent.putExtra("package_name", pkg_name);
        // Without a matching activity, startActivity would throw ActivityNotFoundException, so in
        // that case nothing happens.
        if( intent.resolveActivity(context.getPackageManager()) != null ) {
            context.startActivity(intent);
        }
    }

    public static boolean hasPlayStore(Context context){
        int palyStoreAvailabilityOnPhone = PlayStoreAvailability.getPlayStoreAvailabilityOnPhone(context);
        Log.d(TAG, "hasPlayStore playStoreAvailabilityOnPhone:" + palyStoreAvailabilityOnPhone);
        // Only the value 1 counts as available; unknown (0) and unavailable (2) both give false.
        return palyStoreAvailabilityOnPhone == PLAY_STORE_AVAILABLE;
    }

    public static boolean needEnable(Context context) {
        // True only when this app is not found under /data/app, the phone has the Play Store, and
        // the device is not an LE device; an app that sits on the system partition therefore
        // counts as not installed here.
        return !isInstall(context, context.getPackageName()) && hasPlayStore(context)
                && !SystemBuildUtils.isLEDevice();
    }


    public static boolean isInstall(Context context, String package_name)
    {
        List<PackageInfo> pInfo = context.getPackageManager().getInstalledPackages(0);

        for(int i=0; i < pInfo.size(); i++)
        {
            if(pInfo.get(i).packageName != null && pInfo.get(i).packageName.equals(package_name)) {
                // Only a sourceDir under /data/app/ or /data/app-private counts, so a matching
                // package that lives on the system partition returns false.
                if (pInfo.get(i).applicationInfo != null &&
                        (pInfo.get(i).applicationInfo.sourceDir.startsWith("/data/app/")
                                || pInfo.get(i).applicationInfo.sourceDir.startsWith("/data/app-private"))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isInstallWatchManagerOnPhone() {
        SharedPreferences sp = WearApplication.getAppContext().getSharedPreferences("sp_complication_data",  Context.MODE_PRIVATE);
        // Returns true when the flag has never been stored.
        return sp.getBoolean("complication_is_install_watchmanager_on_phone",true);
    }
}
