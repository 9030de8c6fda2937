/*
 * Reads the ro.config.idcode system property by reflection and maps the code to a colour type
 * number, which is kept in the static mColorType.
 */
package com.teltario.wear.watchface.utils;

import android.util.Log;

import java.lang.reflect.Method;

public class WatchInfoUtils {

    private static final String TAG = WatchInfoUtils.class.getSimpleName();

    private static WatchInfoUtils mWatchInfoUtils = null;

    /**
     * Starts at 3, the same value the default branch gives. It is public and is overwritten by
     * every getSystemSkuType call.
     */
    public static int mColorType = 3;

    private WatchInfoUtils() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards; the class keeps
     * no per-instance state.
     */
    public static WatchInfoUtils getInstance() {
        if (mWatchInfoUtils == null) {
            mWatchInfoUtils = new WatchInfoUtils();
        }
        return mWatchInfoUtils;
    }

    // Maps the SKU id code to a color type
    public static int getSystemSkuType() {
        String SKU="";
        Class<?> BuildExt;
        try {
            BuildExt = Class.forName("android.os.SystemProperties");
            Method getSKUName = BuildExt.getDeclaredMethod("get", new Class[] {String.class});
            SKU = (String)getSKUName.invoke(BuildExt, "ro.config.idcode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG,"SKU:"+SKU);


        // For example, "2D" gives 1 and "3F" gives 2. "1A", any unlisted code, or a failed lookup
        // all fall through to 3.
        switch(SKU){
            case "2C":
            case "2D":
                mColorType = 1;
                break;

            case "3E":
            case "3F":
                mColorType = 2;
                break;

            case "1A":
            case "1B":
            default:
                mColorType = 3;
        }
        return mColorType;
    }
}
