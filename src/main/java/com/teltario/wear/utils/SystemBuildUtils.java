/*
 * Reads Android system build properties through reflection and classifies the device by comparing
 * product names with the constants declared here. getProduct and getProductName wrap
 * getPropertyValue, which calls the hidden android.os.SystemProperties.get and falls back to an
 * empty string when reflection fails. isLEDevice and isZW2Device build on getProductName.
 * printDeviceInf separately formats public Build fields into text.
 */
package com.teltario.wear.Utils;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemBuildUtils {
    public static final String TAG = "SystemBuildUtils";
    public static final String DEVICES_SWIFT = "swift";
    public static final String DEVICES_SPARROW = "sparrow";
    public static final String DEVICES_WREN = "wren";
    public static final String SPARROW_LE = "sparrow_sw";
    public static final String WREN_LE = "wren_sw";
    public static String getProduct() {
        String product = getPropertyValue("ro.build.product");
        Log.d(TAG, "getProduct:" + product);
        return product;
    }

    public static String getProductName() {
        String product = getPropertyValue("ro.product.name");
        Log.d(TAG, "getProduct name:" + product);
        return product;
    }

    /**
     * The class object is passed as the invoke receiver, which is ignored because get is static.
     * Any reflection failure is printed and leaves the empty default, so a failed read matches
     * none of the product constants.
     */
    protected static String getPropertyValue(String key) {
        String result = "";
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getDeclaredMethod("get", String.class);
            result = (String) get.invoke(SystemProperties, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An exact, case-sensitive match against SPARROW_LE or WREN_LE. The property is read again for
     * each comparison.
     */
    public static boolean isLEDevice() {
        return (getProductName().equals(SPARROW_LE) || getProductName().equals(WREN_LE));
    }

    /**
     * A case-insensitive match, so DEVICES_SPARROW or DEVICES_WREN in any letter case counts.
     */
    public static boolean isZW2Device() {
        return (getProductName().equalsIgnoreCase(DEVICES_SPARROW) || getProductName().equalsIgnoreCase(DEVICES_WREN));
    }


    /**
     * Builds one "NAME value" line per field, each ending in a newline. PRODUCT is written first
     * and again after MODEL.
     */
    public static String printDeviceInf() {
        StringBuilder sb = new StringBuilder();
        sb.append("PRODUCT ").append(android.os.Build.PRODUCT).append("\n");
        sb.append("BOARD ").append(android.os.Build.BOARD).append("\n");
        sb.append("BOOTLOADER ").append(android.os.Build.BOOTLOADER).append("\n");
        sb.append("BRAND ").append(android.os.Build.BRAND).append("\n");
        sb.append("CPU_ABI ").append(android.os.Build.CPU_ABI).append("\n");
        sb.append("CPU_ABI2 ").append(android.os.Build.CPU_ABI2).append("\n");
        sb.append("DEVICE ").append(android.os.Build.DEVICE).append("\n");
        sb.append("DISPLAY ").append(android.os.Build.DISPLAY).append("\n");
        sb.append("FINGERPRINT ").append(android.os.Build.FINGERPRINT).append("\n");
        sb.append("HARDWARE ").append(android.os.Build.HARDWARE).append("\n");
        sb.append("HOST ").append(android.os.Build.HOST).append("\n");
        sb.append("ID ").append(android.os.Build.ID).append("\n");
        sb.append("MANUFACTURER ").append(android.os.Build.MANUFACTURER).append("\n");
        sb.append("MODEL ").append(android.os.Build.MODEL).append("\n");
        sb.append("PRODUCT ").append(android.os.Build.PRODUCT).append("\n");
        sb.append("RADIO ").append(android.os.Build.RADIO).append("\n");
        sb.append("SERIAL ").append(android.os.Build.SERIAL).append("\n");
        sb.append("TAGS ").append(android.os.Build.TAGS).append("\n");
        sb.append("TIME ").append(android.os.Build.TIME).append("\n");
        sb.append("TYPE ").append(android.os.Build.TYPE).append("\n");
        sb.append("USER ").append(android.os.Build.USER).append("\n");
        return sb.toString();
    }
}
