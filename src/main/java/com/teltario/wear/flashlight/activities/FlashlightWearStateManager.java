/*
 * Stores the flashlight's shown flag, color, swipe and twinkling options in the private
 * flashlight_state preferences. It also saves and restores the system screen brightness through a
 * separate preferences file, and sends on and off messages to the current connected node. The
 * getters and savers dereference the static context set by create, so create must run before them;
 * the activity does this in onCreate when isCreated is false. Each save uses commit, so the value
 * is written before the method returns.
 */
package com.teltario.wear.flashlight.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;

public class FlashlightWearStateManager {

    private static String TAG = "FlashLight**" + FlashlightWearStateManager.class.getSimpleName() + "**";

    /**
     * Set by create and never cleared; the activity passes its application context.
     */
    private static Context mContext;

    public static void create(Context context) {
        mContext = context;
    }

    public static boolean isCreated() {
        return (mContext != null);
    }

    /**
     * 
     * @return 保存过的展示状态
     */
    public static boolean getShowState() {
        SharedPreferences spf = mContext.getSharedPreferences(
                "flashlight_state", Context.MODE_PRIVATE);
        boolean flag = false;
        // The contains check gives the same result as the default: a missing key reads as false.
        // The swipe and twinkling getters follow the same pattern.
        if (spf.contains("flashlight_state_flag")) {
            flag = spf.getBoolean("flashlight_state_flag",
                    false);
        }
        return flag;
    }

    /**
     * 
     * @param bState
     *            闪光灯显示状态
     */
    public static void saveShowState(boolean bState) {
        SharedPreferences spf = mContext.getSharedPreferences(
                "flashlight_state", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        edit.putBoolean("flashlight_state_flag", bState);
        edit.commit();
    }

    /**
     * 
     * @return 保存过的闪光颜色
     */
    public static int getColorState() {
        SharedPreferences spf = mContext.getSharedPreferences(
                "flashlight_state", Context.MODE_PRIVATE);
        // Returned unchanged when no color was ever saved.
        int flashlightColor = -1;
        if (spf.contains("flashlight_state_color")) {
            flashlightColor =
                    spf.getInt("flashlight_state_color", -1);
        }
        return flashlightColor;
    }

    /**
     * 
     * @param bState
     *            闪光颜色
     */
    public static void saveColorState(int bState) {
        Log.d(TAG, " >> savetColorState bState: " + bState);
        // Color and flags share one file, and each save rewrites only its own key.
        SharedPreferences sp = mContext.getSharedPreferences(
                "flashlight_state", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("flashlight_state_color", bState);
        edit.commit();
    }

    /**
     * 
     * @return true or false, 返回是否开启swipeUpDown
     */
    public static boolean getSwipeUpDownState() {
        SharedPreferences spf = mContext.getSharedPreferences(
                "flashlight_state", Context.MODE_PRIVATE);
        boolean flag = false;
        if (spf.contains("flashlight_state_swipe_updown")) {
            flag =
                    spf.getBoolean("flashlight_state_swipe_updown",
                            false);
        }
        return flag;
    }

    /**
     * 
     * @param swipeUpDown
     *            是否开启swipeUpDown
     */
    public static void savetSwipeUpDownState(boolean swipeUpDown) {
        Log.d(TAG, " >> savetSwipeUpDownState bState: " + swipeUpDown);
        SharedPreferences sp = mContext.getSharedPreferences(
                "flashlight_state", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("flashlight_state_swipe_updown",
                swipeUpDown);
        edit.commit();
    }

    /**
     * 
     * @return true or false, 返回是否开启闪烁模式
     */
    public static boolean getTwinklingState() {
        SharedPreferences spf = mContext.getSharedPreferences(
                "flashlight_state", Context.MODE_PRIVATE);
        boolean flag = false;
        if (spf.contains("flashlight_state_twinkling")) {
            flag =
                    spf.getBoolean(
                            "flashlight_state_twinkling",
                            false);
        }
        return flag;
    }

    /**
     * 
     * @param tState
     *            是否开启或关闭闪烁模式
     */
    public static void saveTwinklingState(boolean tState) {
        Log.d(TAG, " >> saveTwinklingState bState: " + tState);
        SharedPreferences sp = mContext.getSharedPreferences(
                "flashlight_state", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("flashlight_state_twinkling",
                tState);
        edit.commit();
    }

    /**
     * Only the shown flag and the twinkling option are removed; color and swipe settings survive,
     * and later reads of the removed keys return false.
     */
    public static void clearState() {
        SharedPreferences.Editor sp = mContext.getSharedPreferences(
                "flashlight_state", Context.MODE_PRIVATE).edit();
        sp.remove("flashlight_state_flag");
        sp.remove("flashlight_state_twinkling");
        sp.commit();
    }
    
    /** 保存手机修改前的亮度 */
    public static void saveBrightState(){
        try {
            // Throws SettingNotFoundException when no brightness value exists; in that case
            // nothing is saved and brightness is left unchanged.
            int bright = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            Log.d(TAG, "current bright value: " + bright);
            SharedPreferences sp = mContext.getSharedPreferences(
                    "flashlight_state_bright",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // Kept in its own preferences file, so clearState does not erase it.
            edit.putInt("flashlight_state_bright", bright);
            edit.commit();
            // 255 is the top of the 0 to 255 system brightness range, so the screen is forced to
            // full brightness.
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
            Log.d(TAG, "change bright value to: " + 255);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }
    /** 恢复手机修改前的亮度 */
    public static void restoreBrightState(){
        Log.d(TAG, "restoreBrightState");
        // Used only when no brightness was saved, so restoring without an earlier save writes 103.
        int bright = 103;
        SharedPreferences sp= mContext.getSharedPreferences(
                "flashlight_state_bright",
                Context.MODE_PRIVATE);
        if (sp.contains("flashlight_state_bright")) {
            bright = sp.getInt("flashlight_state_bright", -1);
        }
        Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, bright);
        Log.d(TAG, "change bright value to: " + bright);
    }
    
    public static void feedbackFlashLightState(boolean connect){                 

        // Nothing is sent when CommonUtils.getIsFactory reports true for this context.
        if (!CommonUtils.getIsFactory(mContext)) {

            // true gives state_on and false gives state_off; the message goes to the node id that
            // NodesManager currently reports.
            String action = (connect)? "/flashlight/message/state_on" : "/flashlight/message/state_off";
            Log.w(TAG, ">> feedbackFlashLightState action (" + action + ")");
            if (mContext != null && action != null) {
                TransHelper.sendMessage(mContext,
                        NodesManager.getInstance(mContext).getCurrentNodeId(), action);
            }
        }
    }    

}
