/*
 * Switches the enabled state of this app's own activity components through PackageManager, so the
 * launcher shows the right variant for the device. checkAndEnableActivity is the entry point. On
 * pre-Wear 2.0 builds it swaps each SOS activity for its preload twin or back, depending on
 * PlayStoreHelper.needEnable. On every build it then calls updateEcoIcon, which picks one eco
 * activity by SKU type. That activity is enabled only on products matching DEVICES_SWIFT whose
 * eco-mode button has been pressed. Every change uses DONT_KILL_APP, so the running process
 * survives it.
 */
package com.teltario.wear.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.teltario.wear.Utils.SystemBuildUtils;
import com.teltario.wear.download.PlayStoreHelper;
import com.teltario.wear.eco.ECOmodeToggle;
import com.teltario.wear.sos.EmergencyMain;
import com.teltario.wear.sos.EmergencyMainPreload;
import com.teltario.wear.sos.SOSSetting;
import com.teltario.wear.sos.SOSSettingPreload;
import com.teltario.wear.watchface.utils.WatchInfoUtils;

public class PreloadAppEnableHelper {
    private static final String TAG = PreloadAppEnableHelper.class.getSimpleName();

    /**
     * Each pair is flipped together, so that after the call one variant of each screen is enabled
     * and its twin is disabled.
     */
    public static void checkAndEnableActivity(Context context) {
        if (!WearApplication.isWear20()) {
            if (PlayStoreHelper.needEnable(context)) {
                Log.d(TAG, "needEnable");
                enablePackage(context, EmergencyMainPreload.class);
                disablePackage(context, EmergencyMain.class);

                enablePackage(context, SOSSettingPreload.class);
                disablePackage(context, SOSSetting.class);
            } else {
                Log.d(TAG, "no needEnable");
                disablePackage(context, EmergencyMainPreload.class);
                enablePackage(context, EmergencyMain.class);

                disablePackage(context, SOSSettingPreload.class);
                enablePackage(context, SOSSetting.class);
            }
        }
        // This call sits outside the version check, so the eco icon is refreshed on Wear 2.0
        // builds as well.
        updateEcoIcon(context);
    }

    public static boolean checkComponentEnabledState(Context context, Class<?> cls) {
        PackageManager pm = context.getPackageManager();
        ComponentName cn = new ComponentName(context, cls);
        int state = pm.getComponentEnabledSetting(cn);
        // Only an explicit ENABLED setting counts. A component still at
        // COMPONENT_ENABLED_STATE_DEFAULT returns false even when its manifest enables it.
        return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    public static void disablePackage(Context context, Class<?> cls) {
        setPackageEnableSetting(context, cls, false);
    }

    public static void enablePackage(Context context, Class<?> cls) {
        setPackageEnableSetting(context, cls, true);
    }

    /**
     * Shared by enablePackage and disablePackage. DONT_KILL_APP keeps the app process alive while
     * the component state changes.
     */
    private static void setPackageEnableSetting(Context context, Class<?> cls, boolean setEnable) {
        PackageManager pm = context.getPackageManager();
        ComponentName cn = new ComponentName(context, cls);
        pm.setComponentEnabledSetting(
                cn,
                setEnable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public static boolean shouldEnableEcoModeMicroApp(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_mf_button", Context.MODE_PRIVATE);
        // An absent key reads as false, meaning the eco-mode button was never pressed.
        final Boolean hasPressed = sp.getBoolean("has_pressed_local_mode", false);
        Log.d(TAG, "shouldEnableEcoModeMicroApp hasPressed:" + hasPressed);
        return hasPressed;
    }


    public static void updateEcoIcon(Context mContext) {
        WatchInfoUtils.getInstance();
        int colorType = WatchInfoUtils.getSystemSkuType();
        // The class name comes from the SKU type: 1 gives SilverEcoActivity, 2 gives
        // RoseEcoActivity, and 3 or any other value gives GunEcoActivity.
        String cls = "com.teltario.wear.eco.GunEcoActivity";
        switch (colorType) {
            case 1: {
                cls = "com.teltario.wear.eco.SilverEcoActivity";
                break;
            }
            case 2: {
                cls = "com.teltario.wear.eco.RoseEcoActivity";
                break;
            }
            case 3: {
                cls = "com.teltario.wear.eco.GunEcoActivity";
                break;
            }
            default: {
                cls = "com.teltario.wear.eco.GunEcoActivity";
                break;
            }
        }
        Log.d(TAG, "[updateEcoIcon] colorType: " + colorType + ", cls: " + cls);
        try {
            boolean newState;
            // getPropertyValue returns an empty string when the property cannot be read. That
            // matches no product and leads to the disable branch.
            String product = SystemBuildUtils.getProduct().toLowerCase();
            ComponentName cn = new ComponentName(mContext.getPackageName(), cls);

            if (product.contains(SystemBuildUtils.DEVICES_SWIFT)) {
                newState = true;
            } else {
                newState = false;
            }

            // On other products only ECOmodeToggle is disabled, and the eco activities are left as
            // they are.
            if (!newState) {
                disablePackage(mContext, ECOmodeToggle.class);
            } else {
                if(!shouldEnableEcoModeMicroApp(mContext)) {
                    newState = false;
                }
                // Before enabling, all three colour variants are disabled so that only the chosen
                // one ends up enabled. For example, SKU type 2 finishes with just RoseEcoActivity
                // enabled.
                if(newState) {
                    ComponentName oldCn = new ComponentName(mContext.getPackageName(), "com.teltario.wear.eco.SilverEcoActivity");
                    mContext.getPackageManager().setComponentEnabledSetting(oldCn,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    oldCn = new ComponentName(mContext.getPackageName(), "com.teltario.wear.eco.RoseEcoActivity");
                    mContext.getPackageManager().setComponentEnabledSetting(oldCn,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    oldCn = new ComponentName(mContext.getPackageName(), "com.teltario.wear.eco.GunEcoActivity");
                    mContext.getPackageManager().setComponentEnabledSetting(oldCn,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }
                // When the button was never pressed, newState is false at this point, and only the
                // chosen variant is disabled.
                mContext.getPackageManager().setComponentEnabledSetting(cn,
                        newState ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        } catch (Exception e) {
            // Any PackageManager failure, such as an unknown component name, is logged and
            // swallowed so the caller carries on.
            Log.e(TAG, "[updateEcoIcon] Exception Occurred!!!");
            e.printStackTrace();
        }
    }
}
