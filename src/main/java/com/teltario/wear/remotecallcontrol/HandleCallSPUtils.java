/*
 * Stores the last seen phone call state in a private SharedPreferences file and reads whether the
 * remote call control module is switched on.
 */
package com.teltario.wear.remotecallcontrol;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltario.wear.utils.DataManagerUtils;

public class HandleCallSPUtils {

    /**
     * Equals TelephonyManager.CALL_STATE_IDLE, so a device with nothing stored reads as idle.
     */
    public static final int DEFAULT_PHONE_STATE = 0;

    private static final String SP_NAME = "sp_name_remote_call_control";

    private static final String TAG = "HandleCallSPUtils";

    private static final String SP_KEY_PHONE_STATE = "sp_key_phone_state";

    public static int readPhoneState(Context mcontext) {
        SharedPreferences sp = mcontext.getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(SP_KEY_PHONE_STATE, DEFAULT_PHONE_STATE);
    }

    public static boolean readSwitchWearHandleCall(Context context) {
        return DataManagerUtils.readModuleEnable(context.getApplicationContext(),
                "module_name_remote_call_control", false);

    }

    public static void writePhoneState(Context mcontext, int phoneState) {
        SharedPreferences preferennces = mcontext.getSharedPreferences(
                SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferennces.edit();
        editor.putInt(SP_KEY_PHONE_STATE, phoneState);
        // commit writes synchronously, so a following readPhoneState sees the new value.
        editor.commit();
    }
}
