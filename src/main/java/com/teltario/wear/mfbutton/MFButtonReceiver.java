/*
 * Handles the home stem-press broadcast for the watch's multi-function buttons. onReceive first
 * refreshes the context field and the default targets. For stems 1 and 2, pressButton leaves ECO
 * (local) mode if it is on, then does one of three things: shows the introduction on first use,
 * toggles ECO mode, or posts a Runnable that launches the app stored in the "sp_mf_button"
 * preferences, falling back to the stem's default. Stem 3 only turns ECO mode off. The posted
 * Runnable reads the shared context field, so onReceive must set it before pressButton runs.
 */
package com.teltario.wear.mfbutton;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.teltario.watchmanager.R;
import com.teltario.wear.eco.EcoToast;
import com.teltario.wear.instantlaunch.InstantLaunchDataManager;
import com.teltario.wear.watchface.datacenter.WatchFaceConfigDataManager;
import com.teltario.wear.watchface.localMode.LocalMode;
import com.teltario.wear.watchface.ui.DefaultWatchfaceModule;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleMgr;

public class MFButtonReceiver extends BroadcastReceiver {

    final String TAG = "MFButtonReceiver";
    /**
     * A sentinel stored as both package and component when a stem is assigned to ECO mode rather
     * than an app.
     */
    final String ECO_MODE = "ECO_MODE";

    // Read on the first broadcast: InstantLaunchDataManager needs the context WearApplication hands
    // DataCenterHelper, and a host may create the receiver before the application.
    String DEFAULT_MF1_PACKAGE, DEFAULT_MF1_COMPONENT, DEFAULT_MF2_PACKAGE, DEFAULT_MF2_COMPONENT;

    public static final int STEM_ZENFIT = 1;
    public static final int STEM_LOCALMODE = 2;
    public static final int STEM_POWER = 3;

    /**
     * Replaced on every broadcast and read later by the posted Runnable and the helper methods.
     */
    private Context context = null;

    private static final String ACTION_HOME_STEM_PRESS = "com.google.android.clockwork.home.action.FROM_HOME_STEM_PRESSED";
    /**
     * Created with the receiver, so it posts to the looper of the thread that constructs the
     * receiver.
     */
    private Handler zenfitHandler = new Handler();

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // These four defaults are refreshed on every broadcast. Every preference lookup below
        // falls back to them, so they must be loaded before any stem handling.
        DEFAULT_MF1_PACKAGE = InstantLaunchDataManager.getInstance().getZenFitPackageName();
        DEFAULT_MF1_COMPONENT = InstantLaunchDataManager.getInstance().getZenFitComponentName();
        DEFAULT_MF2_PACKAGE = InstantLaunchDataManager.getInstance().getECOmodePackageName();
        DEFAULT_MF2_COMPONENT = InstantLaunchDataManager.getInstance().getECOmodComponentName();

        final String action = intent.getAction();
        Log.d(TAG, "mfBroadcast onReceive:" + action);
        if (ACTION_HOME_STEM_PRESS.equals(action)) {
            // A missing stem_id gives -1, which reaches the default case and is ignored.
            int stem_id = intent.getIntExtra("stem_id", -1);
            Log.d(TAG, "BroadcastReceiver:" + ACTION_HOME_STEM_PRESS + " stem_id:" + stem_id);

            switch (stem_id) {
                case STEM_ZENFIT:
                    Log.d(TAG, "STEM_ZENFIT");
                    pressButton(stem_id);
                    break;
                case STEM_LOCALMODE:
                    Log.d(TAG, "STEM_LOCALMODE");
                    pressButton(stem_id);
                    break;
                case STEM_POWER:
                    Log.d(TAG, "STEM_POWER");
                    // The power stem only acts while in ECO mode: it turns ECO mode off and
                    // restores tilt-to-wake and touch. Otherwise it does nothing.
                    if (LocalMode.getLocalMode(context).inLocalMode()) {
                        EcoToast.showToast(context, false);
                        LocalMode.getLocalMode(context).changeLocalModeByStem();
                        LocalMode.getLocalMode(context).setTilt2Wake(true);
                        Log.d(TAG, "setTilt2Wake19");
                        LocalMode.getLocalMode(context).enableTouch(true);
                        Log.d(TAG, "enableTouch38");
                    }
                    break;
                default:
                    break;
            }
        } else if (android.content.Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
        }
    }

    /**
     * Always leaves ECO mode first, then routes the press. If the stem holds one of the two
     * default functions, a first press shows the intro only, and later presses either toggle ECO
     * mode or launch the app. A custom app assignment skips the intro and launches at once.
     */
    protected void pressButton(int stem_id) {
        boolean isECOmode = false;
        if (LocalMode.getLocalMode(context).inLocalMode()) {
            isECOmode = true;
            EcoToast.showToast(context, false);
            LocalMode.getLocalMode(context).changeLocalModeByStem();
            LocalMode.getLocalMode(context).setTilt2Wake(true);
            LocalMode.getLocalMode(context).enableTouch(true);
            Log.d(TAG, "enableTouch33");
        }

        // type is 0 for stem 1 and 1 for any other stem. The helpers that take type index MF1/MF2
        // with it, and checkIsFirstLaunch turns it back into a stem id with type+1.
        int type = (stem_id == 1) ? 0 : 1;
        if (checkIsDefaultFunction(context, type)) {
            if (!checkIsFirstLaunch(context, type)) {
                if (checkIsECOmodeFunction(stem_id)) {
                    if (!isECOmode) { //ECO mode was just turned off above, don't toggle it back on
                        toggleECOmode();
                        Log.d(TAG, "toggleECOmode2");
                    }
                } else {
                    Log.d(TAG, "createRunnable1");
                    // Posting defers the launch to the handler; the Runnable re-reads the
                    // preferences when it runs.
                    zenfitHandler.post(createRunnable(stem_id));
                }
            }
        } else {
            zenfitHandler.post(createRunnable(stem_id));
            Log.d(TAG, "createRunnable2");
        }
    }

    private Runnable createRunnable(final int stem_id) {
        return new Runnable() {
            public void run() {
                Log.d(TAG, "zenfitRunnable run");
                if (context != null) {
                    // The context is checked for null because the Runnable runs after onReceive
                    // has returned.
                    String[] mf_setting = getMFSetting(context, stem_id);
                    Log.d(TAG, "load package:" + mf_setting[0] + " ,component:" + mf_setting[1] + " ,parameter:" +mf_setting[2]);
                    // If the stored package exists, its component is launched in a new task, which
                    // is needed when starting from a receiver context. A launch failure is only
                    // logged.
                    if (appIsInstalled(context, mf_setting[0])) {
                        try {
                            context.startActivity(new Intent()
                                    .setComponent(new ComponentName(mf_setting[0], mf_setting[1]))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            Log.d(TAG, "call package finish");
                        } catch (Exception e) {
                            Log.e(TAG, "try to call package:" + mf_setting[0] + " ,component:" +mf_setting[1] + " Exception");
                            e.printStackTrace();
                        }
                    } else {
                        Log.e(TAG, "package:" + mf_setting[0] + " not exist , try to call ZenFit");
                        // The "ECO_MODE" sentinel is handled here because a lookup of that name
                        // fails in appIsInstalled. Any other missing package falls back to the
                        // stem's default: MF1 for stem 1, MF2 for the rest.
                        if (ECO_MODE.equals(mf_setting[0])) {
                            toggleECOmode();
                            Log.d(TAG, "toggleECOmode1");
                        } else {
                            try {
                                context.startActivity(new Intent()
                                        .setComponent(new ComponentName(stem_id == STEM_ZENFIT ? DEFAULT_MF1_PACKAGE: DEFAULT_MF2_PACKAGE,
                                                stem_id == STEM_ZENFIT ? DEFAULT_MF1_COMPONENT: DEFAULT_MF2_COMPONENT))
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            } catch (ActivityNotFoundException e) {
                                Log.e(TAG, "default package for stem:" + stem_id + " not found");
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Returns {package, component, parameter}; the parameter is always "". Stem 1 reads the zenfit
     * keys and any other stem reads the ecomode keys, each defaulting to the matching DEFAULT
     * values.
     */
    private String[] getMFSetting(Context context, int stem_id) {
        String[] mf_setting = new String[3];
        String mf_package, mf_component, mf_parameter;
        mf_package = mf_component = mf_parameter = "";
        SharedPreferences sp = context.getSharedPreferences("sp_mf_button", 0);
        if (stem_id == STEM_ZENFIT) {
            mf_package = sp.getString("stem_zenfit_package", DEFAULT_MF1_PACKAGE);
            mf_component = sp.getString("stem_zenfit_component", DEFAULT_MF1_COMPONENT);
            mf_parameter = "";
        } else {
            mf_package = sp.getString("stem_ecomode_package", DEFAULT_MF2_PACKAGE);
            mf_component = sp.getString("stem_ecomode_component", DEFAULT_MF2_COMPONENT);
            mf_parameter = "";
        }
        mf_setting[0] = mf_package;
        mf_setting[1] = mf_component;
        mf_setting[2] = mf_parameter;
        return mf_setting;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which becomes false.
     */
    private boolean appIsInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * True when the pressed button's stored package and component equal either default pair. For
     * example, MF2 holding the ZenFit defaults still counts as default, so swapped defaults still
     * get the intro and the ECO handling.
     */
    private boolean checkIsDefaultFunction(Context context, int type) {
        boolean isDefaultFunction = false;
        SharedPreferences sp = context.getSharedPreferences("sp_mf_button", 0);
        String mf1_package = sp.getString("stem_zenfit_package", DEFAULT_MF1_PACKAGE);
        String mf1_component = sp.getString("stem_zenfit_component", DEFAULT_MF1_COMPONENT);
        String mf2_package = sp.getString("stem_ecomode_package", DEFAULT_MF2_PACKAGE);
        String mf2_component = sp.getString("stem_ecomode_component", DEFAULT_MF2_COMPONENT);
        if (type == 0) {  //it's for press MF1
            if ((mf1_package.equals(DEFAULT_MF1_PACKAGE) && mf1_component.equals(DEFAULT_MF1_COMPONENT))
                    || (mf1_package.equals(DEFAULT_MF2_PACKAGE) && mf1_component.equals(DEFAULT_MF2_COMPONENT))) {
                isDefaultFunction = true;
            }
        } else { // it's for press MF2
            if ((mf2_package.equals(DEFAULT_MF1_PACKAGE) && mf2_component.equals(DEFAULT_MF1_COMPONENT))
                    || (mf2_package.equals(DEFAULT_MF2_PACKAGE) && mf2_component.equals(DEFAULT_MF2_COMPONENT))) {
                isDefaultFunction = true;
            }
        }
        return isDefaultFunction;
    }

    /**
     * Both package and component must equal the sentinel; a match on package alone is false.
     */
    private boolean checkIsECOmodeFunction(int stem_id) {
        boolean isECOmode = false;
        String[] mf_setting = getMFSetting(context, stem_id);
        isECOmode = (ECO_MODE.equals(mf_setting[0]) && ECO_MODE.equals(mf_setting[1]));
        return isECOmode;
    }

    /**
     * Returns true and starts the introduction when the relevant "has pressed" flag is unset. The
     * flag checked depends on whether this button holds ECO mode, not on which button was pressed.
     * Show type 1 is the ECO intro and 0 is the quick launch intro.
     */
    private boolean checkIsFirstLaunch(Context context, int type) {
        boolean isFirstLaunch = true;
        Log.d(TAG, "checkIsFirstLaunch , type:" + type);
        SharedPreferences sp = context.getSharedPreferences("sp_mf_button", 0);
        boolean isECOmode = checkIsECOmodeFunction(type+1);
        boolean has_pressed = false;
        if (isECOmode) {
            has_pressed = sp.getBoolean("has_pressed_local_mode", false);
        } else {
            has_pressed = sp.getBoolean("has_pressed_quick_launch", false);
        }
        if (!has_pressed) {
            int showType = isECOmode ? 1 : 0;
            Log.d(TAG, "is first launch,show introduction: " + showType);
            Intent intent = new Intent();
            intent.setClass(context, MFButtonIntroductionActivity.class);
            // SINGLE_TOP with CLEAR_TOP lets a running intro receive this through onNewIntent, and
            // NEW_TASK is needed to start from a receiver context.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("mf_intro_show_type", showType);
            // The arrow is hidden when ECO mode sits on MF1 or quick launch sits on MF2, that is,
            // when the function is on the button opposite its usual one.
            if (isECOmode && type == 0) {
                intent.putExtra("mf_hide_arrow", true);
            } else if (!isECOmode && type == 1) {
                intent.putExtra("mf_hide_arrow", true);
            }
            context.startActivity(intent);
        } else {
            isFirstLaunch = false;
        }
        return isFirstLaunch;
    }

    private void toggleECOmode() {
        // The target state is the inverse of the stored eco_state. When turning on, it also
        // becomes the tilt-to-wake value: with eco_state false, tilt-to-wake is set true.
        boolean isECOmodeEnabled = !PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("eco_state", false);
        boolean isTiltToWakeEnabledInEcoMode = isECOmodeEnabled;
        Log.d(TAG, " isTiltToWakeEnabledInEcoMode: " + isTiltToWakeEnabledInEcoMode);
        LocalMode.getLocalMode(context).setFlagAuto(false);
        // While the default module is loaded, the toggle is refused with a toast and the ECO state
        // is left unchanged.
        if (WatchFaceModuleMgr.getInstance().getModuleBase() instanceof DefaultWatchfaceModule) {
            Log.d(TAG, "Can not turn on ECO mode during watch face loading!");
            Toast.makeText(
                    context,
                    context.getString(R.string.local_mode_can_not_turn_on), Toast.LENGTH_LONG)
                    .show();
        } else if (WatchFaceConfigDataManager.getInstance().getSelectType() == -1) {
            Log.d(TAG, "Non-ASUS watch face is used.");
            // Turning off shows the off toast and restores tilt-to-wake and touch. Turning on
            // shows the on toast, applies the computed tilt-to-wake and disables touch.
            if(LocalMode.getLocalMode(context).inLocalMode()) {
                EcoToast.showToast(context, false);
                LocalMode.getLocalMode(context).changeLocalModeByStem();
                LocalMode.getLocalMode(context).setTilt2Wake(true);
                Log.d(TAG, "setTilt2Wake3");
                LocalMode.getLocalMode(context).enableTouch(true);
                Log.d(TAG, "enableTouch34");
            } else {
                EcoToast.showToast(context, true);
                LocalMode.getLocalMode(context).changeLocalModeByStem();
                Log.d(TAG, "changeLocalModeByStem4");
                LocalMode.getLocalMode(context).setTilt2Wake(isTiltToWakeEnabledInEcoMode);
                Log.d(TAG, "setTilt2Wake5");
                LocalMode.getLocalMode(context).enableTouch(false);
                Log.d(TAG, "disableTouch35");
            }
        } else {
            Log.d(TAG, "start change local mode state");
            if (LocalMode.getLocalMode(context).inLocalMode()) {
                Log.d(TAG, "original local mode ON , try to turn off");
                EcoToast.showToast(context, false);
                LocalMode.getLocalMode(context).changeLocalModeByStem();
                LocalMode.getLocalMode(context).setTilt2Wake(true);
                Log.d(TAG, "setTilt2Wake7");
                Log.d(TAG, "stopLocalModeWatchFaceByStem8");
                LocalMode.getLocalMode(context).enableTouch(true);
                Log.d(TAG, "enableTouch36");
                Log.d(TAG, "local mode turn off finish");

            } else {
                Log.d(TAG, "original local mode OFF , try to turn on");
                EcoToast.showToast(context, true);
                LocalMode.getLocalMode(context).changeLocalModeByStem();
                Log.d(TAG, "changeLocalModeByStem9");
                LocalMode.getLocalMode(context).setTilt2Wake(isTiltToWakeEnabledInEcoMode);
                Log.d(TAG, "setTilt2Wake10");
                LocalMode.getLocalMode(context).enableTouch(false);
                Log.d(TAG, "disableTouch37");
                Log.d(TAG, "local mode turn on finish");
            }
        }

    }

}
