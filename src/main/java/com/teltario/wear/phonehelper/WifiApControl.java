/*
 * Wraps a WifiManager and looks up the three hotspot methods once, in the constructor. Each public
 * call then goes through invoke, which turns a missing method or any exception from the call into
 * null. The boolean calls compare the result with Boolean.TRUE, so null reads as false; the
 * configuration call hands null back to the caller.
 */
package com.teltario.wear.phonehelper;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reaches the hotspot (Wi-Fi AP) calls of WifiManager, which the public SDK hides, by reflection.
 * A call the platform does not have reads as off / null / failed.
 */
public class WifiApControl {
    private static final String TAG = WifiApControl.class.getSimpleName();

    private final WifiManager mWifiManager;
    private final Method mIsWifiApEnabled;
    private final Method mGetWifiApConfiguration;
    private final Method mSetWifiApEnabled;

    /**
     * A lookup that fails leaves its field null, but the object is still built and the other calls
     * still work.
     */
    private WifiApControl(WifiManager wifiManager) {
        mWifiManager = wifiManager;
        mIsWifiApEnabled = findMethod("isWifiApEnabled");
        mGetWifiApConfiguration = findMethod("getWifiApConfiguration");
        mSetWifiApEnabled = findMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
    }

    /**
     * Returns null only when there is no WifiManager.
     */
    public static WifiApControl getApControl(WifiManager wifiManager) {
        if (wifiManager == null) {
            return null;
        }
        return new WifiApControl(wifiManager);
    }

    private Method findMethod(String name, Class<?>... types) {
        try {
            // getMethod finds only public methods. The types must match the parameter list
            // exactly, here (WifiConfiguration, boolean).
            return WifiManager.class.getMethod(name, types);
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "WifiManager has no " + name);
            return null;
        }
    }

    private Object invoke(Method method, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(mWifiManager, args);
        } catch (Exception e) {
            Log.d(TAG, method.getName() + " failed: " + e);
            return null;
        }
    }

    public WifiConfiguration getWifiApConfiguration() {
        return (WifiConfiguration) invoke(mGetWifiApConfiguration);
    }

    public boolean isEnabeWifiAp() {
        return Boolean.TRUE.equals(invoke(mIsWifiApEnabled));
    }

    public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        // enabled is boxed into the argument array and unboxed again by Method.invoke; a null
        // config is passed on as is.
        return Boolean.TRUE.equals(invoke(mSetWifiApEnabled, config, enabled));
    }
}
