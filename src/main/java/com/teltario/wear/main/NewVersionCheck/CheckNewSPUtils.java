/*
 * Static accessors over one private SharedPreferences file, "check_new", that keep the
 * version-check state across runs. Each setting has a read method that returns a fixed default
 * while its key is absent, and a write method that commits synchronously. The two version-code
 * keys let callers compare stored codes with newer ones, and the boolean keys record whether a
 * one-time notice or check has already happened. Each call looks up the preferences by name;
 * within one process Android returns the same shared instance for a name, so a read right after a
 * commit sees the new value.
 */
package com.teltario.wear.main.NewVersionCheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class CheckNewSPUtils {
    private static final String TAG = "CheckNewSPUtils";
    /**
     * sp name.<br>
     */
    private static final String SP_NAME = "check_new";

    /**
     *  SP sp_key_install_time, default value = -1L <br>
     * "sp_key_install_time"<br>
     */
    private static final String SP_KEY_INSTALL_TIME = "sp_key_install_time";
    /**
     * Returns -1L until writeInstallTime has run, so callers can tell an unset time from any
     * stored one by testing for that sentinel.
     */
    public static long readInstallTime(Context context) {
        long result = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getLong(SP_KEY_INSTALL_TIME, -1L);
        return result;
    }
    /**
     * commit() writes to disk before returning and blocks the calling thread meanwhile. Its
     * boolean result is dropped, so a failed write goes unreported.
     */
    public static void writeInstallTime(Context context, long installTime){
        SharedPreferences.Editor edit = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        edit.putLong(SP_KEY_INSTALL_TIME, installTime);
        edit.commit();
    }

    /**
     *  SP sp_key_new_version_notification_version_code, default value = 0 <br>
     * "sp_key_new_version_notification_version_code"<br>
     */
    private static final String SP_KEY_NEW_VERSION_NOTIFICATION_VERSION_CODE = "sp_key_new_version_notification_version_code";
    /**
     * Because the default is 0, the first version code greater than 0 that a caller compares
     * against it counts as newer. After that, only codes greater than the last one written count.
     */
    public static int readNewVersionNotificationVersionCode(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getInt(SP_KEY_NEW_VERSION_NOTIFICATION_VERSION_CODE, 0);
    }
    /**
     * The value is stored as given with no check, so writing a lower code lets older versions
     * count as new again.
     */
    public static void writeNewVersionNotificationVersionCode(Context context, int newVersionNotificationVersionCode){
        SharedPreferences.Editor edit = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        edit.putInt(SP_KEY_NEW_VERSION_NOTIFICATION_VERSION_CODE, newVersionNotificationVersionCode);
        edit.commit();
    }

    /**
     * default value = false <br>
     * SP_KEY_INSPIRE_NOTIFICATION_SHOWED<br>
     */
    private static final String SP_KEY_INSPIRE_NOTIFICATION_SHOWED = "sp_key_inspire_notification_showed";
    /**
     * False until a write, so a first read on a fresh install reports the notification as not yet
     * shown.
     */
    public static boolean readInspireNotificationShowed(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(SP_KEY_INSPIRE_NOTIFICATION_SHOWED, false);
    }
    /**
     * Writing false clears the flag, so the notification counts as unshown again; each call
     * commits even when the value is unchanged.
     */
    public static void writeInspireNotificationShowed(Context context, boolean showed) {
        SharedPreferences.Editor edit = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        edit.putBoolean(SP_KEY_INSPIRE_NOTIFICATION_SHOWED, showed);
        edit.commit();
        Log.d(TAG, "writeInspireNotificationShowed");
    }

    /**
     * default value = false <br>
     * "sp_key_notice_showed" <br>
     */
    private static final String SP_KEY_NOTICE_SHOWED = "sp_key_notice_showed";
    /**
     * False on a fresh install; the value is kept in the same file as the other check keys.
     */
    public static boolean readNoticeShowed(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(SP_KEY_NOTICE_SHOWED, false);
    }
    public static void writeNoticeShowed(Context context, boolean showed) {
        SharedPreferences.Editor edit = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        edit.putBoolean(SP_KEY_NOTICE_SHOWED, showed);
        edit.commit();
        Log.d(TAG, "writeNoticeShowed");
    }
    /**
     * default value = -1 <br>
     * "sp_key_time_user_first_download_recommended_app" <br>
     */
    private static final String SP_KEY_TIME_USER_FIRST_DOWNLOAD_RECOMMENDED_APP = "sp_key_time_user_first_download_recommended_app";
    /**
     * Returns -1 until the first write; any stored value, 0 included, is returned as is.
     */
    public static long readDownloadTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getLong(SP_KEY_TIME_USER_FIRST_DOWNLOAD_RECOMMENDED_APP, -1);
    }
    /**
     * Overwrites on every call: the method itself never checks whether a time was already stored.
     */
    public static void writeDownloadTime(Context context, long downloadRecommendedAppTime) {
        SharedPreferences.Editor edit = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        edit.putLong(SP_KEY_TIME_USER_FIRST_DOWNLOAD_RECOMMENDED_APP, downloadRecommendedAppTime);
        edit.commit();
    }
    /**
     * default value = false <br>
     * "sp_key_wear_sdk_int_showed" <br>
     */
    private static final String SP_KEY_WEAR_SDK_INT_SHOWED = "sp_key_wear_sdk_int_showed";
    /**
     * This flag is read and written separately from the notice flags, and it too reports false
     * until it is set.
     */
    public static boolean readWearSdkIntShowed(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(SP_KEY_WEAR_SDK_INT_SHOWED, false);
    }
    public static void writeWearSdkIntShowed(Context context, boolean showed) {
        SharedPreferences.Editor edit = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        edit.putBoolean(SP_KEY_WEAR_SDK_INT_SHOWED, showed);
        edit.commit();
        Log.d(TAG, "writeWearSdkIntShowed");
    }
    /**
     * default value = false <br>
     * "sp_key_wear_xml_checked" <br>
     */
    private static final String SP_KEY_WEAR_XML_CHECKED = "sp_key_wear_xml_checked";
    /**
     * False until writeWearXmlChecked(true) commits; a caller can write false to reset it.
     */
    public static boolean readWearXmlChecked(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(SP_KEY_WEAR_XML_CHECKED, false);
    }
    public static void writeWearXmlChecked(Context context, boolean checked) {
        SharedPreferences.Editor edit = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        edit.putBoolean(SP_KEY_WEAR_XML_CHECKED, checked);
        edit.commit();
        Log.d(TAG, "writeWearXmlChecked");
    }
    /**
     * default value = 0 <br>
     * "sp_key_release_note_dialog_showed_version_code" <br>
     */
    private static final String SP_KEY_RELEASE_NOTE_DIALOG_SHOWED_VERSION_CODE = "sp_key_release_note_dialog_showed_version_code";
    /**
     * Starts at 0, so any positive version code is greater until one has been written.
     */
    public static int readReleaseNoteDialogShowedVersionCode(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getInt(SP_KEY_RELEASE_NOTE_DIALOG_SHOWED_VERSION_CODE, 0);
    }
    /**
     * Stores the code exactly as given; comparing it with a later code is left to the caller.
     */
    public static void writeReleaseNoteDialogShowedVersionCode(Context context, int versionCode) {
        SharedPreferences.Editor edit = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        edit.putInt(SP_KEY_RELEASE_NOTE_DIALOG_SHOWED_VERSION_CODE, versionCode);
        edit.commit();
        Log.d(TAG, "writeReleaseNoteDialogShowedVersionCode");
    }
 }
