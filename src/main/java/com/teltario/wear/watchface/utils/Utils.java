/*
 * Reads Android system properties by calling the hidden SystemProperties.get through reflection.
 * Three lookups use it, and each one logs the value it read before returning it.
 */
package com.teltario.wear.watchface.utils;

import android.util.Log;

import java.lang.reflect.Method;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * If the reflective lookup fails in any way, the stack trace is printed and the initial value
     * is returned instead of an exception. The Class object is passed as the receiver, which a
     * static method ignores.
     */
    protected static String getPropertyValue(String property){
        String ret= "";
        Class<?> BuildExt;
        try {
            BuildExt = Class.forName("android.os.SystemProperties");
            Method getVersionID = BuildExt.getDeclaredMethod("get", new Class[] {String.class});
            ret = (String)getVersionID.invoke(BuildExt, property);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;

    }

    public static String getProductName() {
        String productName = getPropertyValue("ro.product.name");
        Log.d(TAG, "getProduct name:" + productName);
        return productName;
    }

    public static String getSKUName() {
        String productName = getPropertyValue("ro.config.idcode");
        Log.d(TAG, "getSKUName: " + productName);
        return productName;
    }

    public static String getWatchedition(){
        String wathcEd = getPropertyValue("ro.oem.watchedition");
        Log.d(TAG,"get oem watchededition: " + wathcEd );
        return wathcEd ;
    }
}
