/*
 * Stores and reads one charging-status int and two long values in the private preferences file
 * "wm", one key per value. Every call opens that file through the given Context, so all callers in
 * the process share the same stored values. Writers use commit(), which finishes the disk write
 * before returning. A read right after a write therefore sees the new value, but the calling
 * thread waits for the write.
 */
package com.teltario.wear.main.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SPUtils {
    private static final String TAG = "SPUtils";
    private static final String SP_NAME = "wm";
    private static final String SP_KEY_CHARGING_STATUS = "sp_key_charging_status";
    /**
     * These values are meant for the charging-status key. UNKNOWN is also what readChargingStatus
     * returns when nothing has been stored yet. writeChargingStatus accepts any int.
     */
    public static final int NOTCHARGING = 0;
    public static final int CHARGING = 1;
    public static final int UNKNOWN = -1;

    private static final String SP_KEY_SHOW_NOT_CHARGING_TIME = "sp_key_show_not_charging_time";
    private static final String SP_KEY_SHOW_CHARGING_TIME = "sp_key_show_charging_time";

    public static int readChargingStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        final int chargingStatus = sharedPreferences.getInt(SP_KEY_CHARGING_STATUS, UNKNOWN);

        Log.d(TAG, "readChargingStatus,chargingStatus=" + chargingStatus);
        return chargingStatus;
    }

    public static void writeChargingStatus(Context context, int status) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SP_KEY_CHARGING_STATUS, status);
        editor.commit();

        Log.d(TAG, "writeChargingStatus,status=" + status);
    }

    public static long readShowChargingTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Returns 0 until writeShowChargingTime has stored a value. The not-charging reader below
        // behaves the same way with its own key.
        final long showTime = sharedPreferences.getLong(SP_KEY_SHOW_CHARGING_TIME, 0);
        return showTime;
    }

    public static void writeShowChargingTime(Context context, long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(SP_KEY_SHOW_CHARGING_TIME, time);
        editor.commit();
    }

    public static long readShowNotChargingTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        final long showTime = sharedPreferences.getLong(SP_KEY_SHOW_NOT_CHARGING_TIME, 0);
        return showTime;
    }

    public static void writeShowNotChargingTime(Context context, long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(SP_KEY_SHOW_NOT_CHARGING_TIME, time);
        editor.commit();
    }
}
