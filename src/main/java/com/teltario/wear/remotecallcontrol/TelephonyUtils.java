/*
 * Static helpers over the phone's telephony services. endPhone asks TelecomManager to hang up,
 * getITelephony gets the internal ITelephony binder by reflection, and isCalling reports whether
 * the call state is anything but idle. None keeps state; each looks up its system service on every
 * call.
 */
package com.teltario.wear.remotecallcontrol;

import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

/**
 * Call state and call control of the phone for the remote call control messages.
 */
public class TelephonyUtils {
    private static final String TAG = "TelephonyUtils";

    /**
     * Hangs up the current call through the platform's TelecomManager.
     */
    public static void endPhone(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            // endCall returns whether a call was ended, and that result is only logged. Without
            // ANSWER_PHONE_CALLS it throws SecurityException, which is also only logged.
            boolean ended = telecomManager.endCall();
            Log.d(TAG, "endPhone: " + ended);
        } catch (SecurityException e) {
            Log.d(TAG, "endPhone, no permission: " + e);
        }
    }

    /**
     * TelephonyManager keeps its ITelephony binder behind a hidden method, reached here by
     * reflection. Returns null when it cannot be had.
     */
    public static ITelephony getITelephony(Context context) {
        try {
            // getDeclaredMethod is used because the method is not public, and setAccessible lets
            // invoke call it. Any failure along the way ends in the null return.
            Method method = TelephonyManager.class.getDeclaredMethod("getITelephony");
            method.setAccessible(true);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return (ITelephony) method.invoke(telephonyManager);
        } catch (Exception e) {
            Log.d(TAG, "getITelephony failed: " + e);
            return null;
        }
    }

    /**
     * True while a call rings or is off hook.
     */
    public static boolean isCalling(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }
}
