/*
 * Reads and writes values in the private preferences file "sp_name_main". It holds the version
 * codes at which the menu "new" icon and the release-note dialog were last shown, a check-update
 * time in milliseconds, the OOBE flag, a notice-shown flag and a minimum required version code.
 * The two needShow methods compare a stored version code with PackageUtils.getVersionCode. A
 * caller therefore writes the current version code after showing the item, which hides it until a
 * higher version is installed. Every write uses commit, which blocks until the file is written.
 */
package com.teltario.wear.main.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.teltario.wear.utils.PackageUtils;

public class MainSPUtils {

    private static final String TAG = "MainSPUtils";
    private static final String SP_NAME = "sp_name_main";
    private static final String SP_KEY_MENU_NEW_SHOWED_VERSION_CODE_2 = "sp_key_menu_new_showed_version_code_2";
    private static final String SP_KEY_RELEASE_NOTE_DIALOG_SHOWED_VERSION_CODE_2 = "sp_key_release_note_dialog_showed_version_code_2";
    private static final String SP_KEY_CHECK_UPDATE = "sp_key_check_update";
    private static final String SP_KEY_NEED_OOBE = "sp_key_need_oobe";
    private static final String SP_KEY_NOTICE_SHOWED = "sp_key_notice_showed_2";
    private static final String SP_KEY_REQUIRED_MINMUM_VERSION_CODE = "sp_key_required_minimum_version_code";
    /**
     * Until writeNeedOOBE stores false, readNeedOOBE reports true.
     */
    public static final boolean DEFAULT_NEED_OOBE = true;


    public static boolean needShowMenuNewIcon(Context context) {
        int showedVersionCode = readMenuNewShowedVersionCode(context);
        Log.d(TAG,"needShowMenuNewIcon,showedVersionCode="+showedVersionCode);
        Log.d(TAG,"needShowMenuNewIcon,PackageUtils.getVersionCode="+ PackageUtils.getVersionCode(context));
        // With nothing stored, the read gives 0 and the result is true. With 12 stored and the app
        // at 12, the result is false; once the app reaches 13, it is true again.
        return showedVersionCode<=0||PackageUtils.getVersionCode(context)>showedVersionCode;
    }

    public static boolean needShowReleaseNoteDialog(Context context){
        int showedVersionCode = readReleaseNoteDialogShowedVersionCode(context);
        Log.d(TAG,"needShowReleaseNoteDialog,showedVersionCode="+showedVersionCode);
        Log.d(TAG,"needShowReleaseNoteDialog,PackageUtils.getVersionCode="+ PackageUtils.getVersionCode(context));
        // Uses the same rule as the menu icon but a separate key, so marking one item as shown
        // never hides the other.
        return showedVersionCode<=0||PackageUtils.getVersionCode(context)>showedVersionCode;
    }


    public static long readCheckUpdate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Returns 0 if no check-update time has ever been written.
        return sharedPreferences.getLong(SP_KEY_CHECK_UPDATE,0L);
    }

    public static int readMenuNewShowedVersionCode(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(SP_KEY_MENU_NEW_SHOWED_VERSION_CODE_2, 0);
    }


    public static int readReleaseNoteDialogShowedVersionCode(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(SP_KEY_RELEASE_NOTE_DIALOG_SHOWED_VERSION_CODE_2, 0);
    }

    public static int readMinimumRequiredVersionCode(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Returns 0 if no minimum version code has ever been written.
        int retVal = sharedPreferences.getInt(SP_KEY_REQUIRED_MINMUM_VERSION_CODE, 0);
        Log.d(TAG,"readMinimumRequiredVersionCode:"+retVal);
        return retVal;
    }

    public static void writeCheckUpdate(Context context, long millis) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(SP_KEY_CHECK_UPDATE,millis);
        edit.commit();
    }

    /**
     * Storing the current version code here is what makes needShowMenuNewIcon return false until
     * the next upgrade.
     */
    public static void writeMenuNewShowedVersionCode(Context context,int versionCode) {
        SharedPreferences sharedPreferences= context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(SP_KEY_MENU_NEW_SHOWED_VERSION_CODE_2,versionCode);
        edit.commit();
        Log.d(TAG,"writeMenuNewShowedVersionCode" );
    }

    /**
     * Storing the current version code here is what makes needShowReleaseNoteDialog return false
     * until the next upgrade.
     */
    public static void writeReleaseNoteDialogShowedVersionCode(Context context,int versionCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(SP_KEY_RELEASE_NOTE_DIALOG_SHOWED_VERSION_CODE_2,versionCode);
        edit.commit();
        Log.d(TAG,"writeReleaseNoteDialogShowedVersionCode" );
    }

    public static void writeMinimumRequiredVersionCode(Context context,int versionCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(SP_KEY_REQUIRED_MINMUM_VERSION_CODE,versionCode);
        edit.commit();
        Log.d(TAG,"writeMinimumRequiredVersionCode:" + versionCode);
    }

    public static boolean readNoticeShowed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Returns false until writeNoticeShowed stores true.
        return sharedPreferences.getBoolean(SP_KEY_NOTICE_SHOWED,false);
    }

    public static boolean readNeedOOBE(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SP_KEY_NEED_OOBE,DEFAULT_NEED_OOBE);

    }

    public static void writeNeedOOBE(Context context,boolean needOOBE) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(SP_KEY_NEED_OOBE,needOOBE);
        edit.commit();
    }

    public static void writeNoticeShowed(Context context, boolean isShowed) {
        SharedPreferences sharedPreferences= context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(SP_KEY_NOTICE_SHOWED,isShowed);
        edit.commit();
        Log.d(TAG,"writeNoticeShowed" );
    }
}
