/*
 * Turns ECO (local) mode on or off when this activity starts or a stem key is pressed, and turns
 * it back off when the activity is left with the screen on. onCreate redirects to the button
 * introduction when the ECO micro app should not be enabled. onStart reads the tilt-to-wake extra,
 * disables touch, and skips the toggle when the display came on or a key was handled within
 * ECO_TOGGLE_TOLLERANCE_INTERVAL. The display-on and key-press times are read from default
 * SharedPreferences under keys defined in EcoActivity, and onKeyDown writes the key-press time.
 * onStop and onDestroy re-enable touch whenever local mode ends up off.
 */
package com.teltario.wear.eco;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.wearable.activity.WearableActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.teltario.watchmanager.R;
import com.teltario.wear.app.PreloadAppEnableHelper;
import com.teltario.wear.mfbutton.MFButtonIntroductionActivity;
import com.teltario.wear.watchface.datacenter.WatchFaceConfigDataManager;
import com.teltario.wear.watchface.localMode.LocalMode;
import com.teltario.wear.watchface.ui.DefaultWatchfaceModule;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleMgr;

public class ECOmodeToggle extends WearableActivity {
    /**
     * Debounce window in milliseconds used by onStart: if the display came on at 10000 and onStart
     * runs at 11500, the difference of 1500 is below 2000, so the activity finishes without
     * toggling.
     */
    public static final long ECO_TOGGLE_TOLLERANCE_INTERVAL = 2000;
    final String TAG = "ECOmodeToggleActivity";
    private Context context;
    /**
     * Set on ambient entry so that the onStop triggered by the following finish() does not toggle
     * local mode back off.
     */
    private boolean isFromAmbient = false;
    /**
     * Serves as both the extra's key and its expected value; setIsStartFromTiltToWake compares the
     * extra against this same string.
     */
    public static String START_FROM_TILT_TO_WAKE_IN_ECO_MODE = "start_from_tilt_to_wake_in_eco_mode";
    /**
     * Once true it is never reset for this instance, and onStart, onStop and onDestroy then leave
     * touch and local mode alone.
     */
    boolean isStartFromTiltToWake = false;

    /**
     * Shows the button introduction instead when the ECO mode micro app should not be enabled.
     *
     * @param context
     */
    private void checkIsFirstLaunch(Context context) {
        Log.d(TAG, "checkIsFirstLaunch");
        // When the helper says no, the user sees the introduction (show type 1) instead, and this
        // activity finishes; otherwise nothing happens here.
        Boolean shouldEnable = PreloadAppEnableHelper.shouldEnableEcoModeMicroApp(context);
        if(!shouldEnable) {
            Intent introIntent = new Intent();
            introIntent.setClass(context, MFButtonIntroductionActivity.class);
            // NEW_TASK is needed because the caller passes the application context rather than an
            // activity; CLEAR_TOP with SINGLE_TOP reuses an existing introduction instance on top
            // of its task.
            introIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            introIntent.putExtra("mf_intro_show_type", 1);
            context.startActivity(introIntent);
            finish();
        }
    };

    /**
     * Checks whether tilt-to-wake started this activity in ECO mode.
     */
    private void setIsStartFromTiltToWake() {
        Intent intent = getIntent();
        if(intent != null){
            String isStart = intent.getStringExtra(START_FROM_TILT_TO_WAKE_IN_ECO_MODE);
            // A missing extra or any other value leaves the flag as it was; the comparison ignores
            // case.
            if(isStart != null && isStart.equalsIgnoreCase(START_FROM_TILT_TO_WAKE_IN_ECO_MODE)){
                isStartFromTiltToWake = true;
            }
        }
        Log.d(TAG, "ECOmodeToggleActivity setIsStartFromTiltToWake isStartFromTiltToWake : " + isStartFromTiltToWake);
    }

    /**
     * toggle the ECO mode.
     *
     * @param keyCode key that triggered the toggle, or -1 when not triggered by a key
     */
    private void toggleECOmode(int keyCode) {
        Log.d(TAG, "toggleECOmode : LocalMode.getLocalMode(context).inLocalMode()" + LocalMode.getLocalMode(context).inLocalMode());

        /*
         * 1.originally local mode is OFF,turn the local mode on 2.originally local mode is
         * ON,turn the local mode OFF
         */

        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        boolean isTiltToWakeEnabledInEcoMode;

        // Entering ECO mode passes this value to setTilt2Wake: with ECO_STATE_SP true it is false,
        // so tilt-to-wake is turned off; with the preference unset or false it stays on.
        if (!mSharedPreferences.getBoolean(EcoActivity.ECO_STATE_SP, false)){
            isTiltToWakeEnabledInEcoMode = true;
        }else{
            isTiltToWakeEnabledInEcoMode = false;
        }

        Log.d(TAG, " isTiltToWakeEnabledInEcoMode: " + isTiltToWakeEnabledInEcoMode);

        // Runs on every call, including the case below where the toggle is refused.
        LocalMode.getLocalMode(context).setFlagAuto(false);

        // While the module manager still holds DefaultWatchfaceModule, the toggle is refused with
        // a toast, local mode is unchanged and the activity is not finished here.
        if (WatchFaceModuleMgr.getInstance().getModuleBase() instanceof DefaultWatchfaceModule) {
            Log.d(TAG, "Can not turn on ECO mode during watch face loading!");
            Toast.makeText(
                    context,
                    context.getString(R.string.local_mode_can_not_turn_on),
                    Toast.LENGTH_LONG).show();
        }
        // If use none/unknown asus watch face,
        // the type is not in the WATCHFACE_TYPE(result is -1)
        else if (WatchFaceConfigDataManager.getInstance().getSelectType() == -1) {
            // This branch runs the same calls as the final else branch, except that it never
            // finishes the activity after turning the mode on.
            Log.d(TAG, "Non-ASUS watch face is used.");

            // Leaving: show the off toast, flip the mode, then restore tilt-to-wake and touch.
            if (LocalMode.getLocalMode(context).inLocalMode()) {
                EcoToast.showToast(context, false);

                LocalMode.getLocalMode(context).changeLocalModeByStem();

                LocalMode.getLocalMode(context).setTilt2Wake(true);
                Log.d(TAG, "setTilt2Wake3");

                LocalMode.getLocalMode(context).enableTouch(true);
                Log.d(TAG, "enableTouch34");
            } else {
                // Entering: touch is not re-enabled, so it stays as onStart left it.
                EcoToast.showToast(context, true);

                LocalMode.getLocalMode(context).changeLocalModeByStem();
                Log.d(TAG, "changeLocalModeByStem4");

                LocalMode.getLocalMode(context).setTilt2Wake(isTiltToWakeEnabledInEcoMode);
                Log.d(TAG, "setTilt2Wake5");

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

                Log.d(TAG, "disableTouch37");

                Log.d(TAG, "local mode turn on finish");
                // Only a key-triggered turn-on closes the activity; a start-triggered one (-1)
                // keeps it open, so leaving it later with the screen on lets onStop switch the
                // mode back off.
                if (keyCode != -1) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "ECOmodeToggleActivity onCreate");
        // Kept for every LocalMode and toast call in this class, and must be set before
        // checkIsFirstLaunch uses it.
        context = this.getApplicationContext();

        // If this finishes the activity, onStart and the toggle do not run, because finish()
        // inside onCreate goes straight to onDestroy.
        checkIsFirstLaunch(context);

        // Needed for onEnterAmbient and onExitAmbient to be called.
        setAmbientEnabled();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "ECOmodeToggleActivity  onDestroy");

        // enableTouch when activity destroy
        if(!isStartFromTiltToWake && !LocalMode.getLocalMode(context).inLocalMode()){
            LocalMode.getLocalMode(context).enableTouch(true);
        }
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {

        super.onEnterAmbient(ambientDetails);

        // Must be set before finish(), because the onStop that follows reads it.
        isFromAmbient = true;
        Log.d(TAG, "onEnterAmbient");
        finish();
    }

    @Override
    public void onExitAmbient() {
        super.onExitAmbient();
        Log.d(TAG, "onExitAmbient");
        isFromAmbient = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Taken first so the stored value marks this key press for the onStart debounce.
        long onkeyTime = System.currentTimeMillis();
        Log.i(TAG, "ECOmodeToggleActivity [onKeyDown] keyCode: " + keyCode + ", onkeyTime:" + onkeyTime +  ", event:" + event.toString());

        /*enable touch when eco onKeyDown */
        LocalMode.getLocalMode(context).enableTouch(true);

        // Recorded only in local mode; a later onStart within ECO_TOGGLE_TOLLERANCE_INTERVAL of
        // this time finishes instead of toggling.
        if (LocalMode.getLocalMode(context).inLocalMode()) {

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor localProEditor = sp.edit();
            localProEditor.putLong(EcoActivity.ECO_LAST_KEYEVENT_TIME_IN_ECO_MODE, onkeyTime);
            // commit writes synchronously, so the time is stored before any toggle below runs.
            localProEditor.commit();
        }

        /*
         * Stem keys leave ECO mode when it is on; otherwise the activity just closes.
         */
        if (keyCode == KeyEvent.KEYCODE_STEM_1 || keyCode == KeyEvent.KEYCODE_STEM_2 || keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            // Stem 1, stem 2 and KEYCODE_UNKNOWN are treated alike; since this call happens only
            // in local mode, toggleECOmode takes a turn-off path (or refuses) and does not finish
            // for the key.
            if (LocalMode.getLocalMode(context).inLocalMode()) {
                Log.d(TAG, "goto toggleECOmode to leave eco mode");
                toggleECOmode(keyCode);
            } else {
                Log.d(TAG, "ECOmodeToggleActivity onKeyDown not 1 2 do finish");
                finish();
            }
        }

        // Other keys reach the default handling without closing the activity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "ECOmodeToggleActivity onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "ECOmodeToggleActivity onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "ECOmodeToggleActivity onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The extra is checked on every start, before any touch or mode change.
        setIsStartFromTiltToWake();
        if(!isStartFromTiltToWake){
            /*disable touch when eco onStart*/
            LocalMode.getLocalMode(context).enableTouch(false);

            // Both times default to 0 when never stored, so the difference is large and the toggle
            // proceeds.
            SharedPreferences spTmp = PreferenceManager.getDefaultSharedPreferences(this);
            long lastOnDisplayStateOnTime = spTmp.getLong(EcoActivity.ECO_LAST_ONDISPLAY_STATE_ON_TIME, 0);
            long currentTime = System.currentTimeMillis();
            Log.d(TAG, "ECOmodeToggleActivity  onStart ECO_LAST_ONDISPLAY_STATE_ON_TIME:" + lastOnDisplayStateOnTime + ", current time:" + currentTime);
            // skip the toggle when the display was turned on or a key was handled just before
            long last_key_event_time = spTmp.getLong(EcoActivity.ECO_LAST_KEYEVENT_TIME_IN_ECO_MODE, 0);
            // Math.abs also catches stored times later than now. For example, a display-on at 5000
            // and onStart at 6200 gives 1200, which is below 2000, so the activity finishes.
            if (Math.abs(currentTime - lastOnDisplayStateOnTime) < ECO_TOGGLE_TOLLERANCE_INTERVAL) {
                Log.d(TAG, "ECOmodeToggleActivity smaller than tollerance time do finish");
                finish();
            } else if(Math.abs(currentTime - last_key_event_time) < ECO_TOGGLE_TOLLERANCE_INTERVAL) {
                Log.d(TAG, "ECOmodeToggleActivity smaller than tollerance time do finish");
                finish();
            } else {
                Log.d(TAG, "ECOmodeToggleActivity larger than tollerance time do toggle");
                // -1 marks a start-triggered toggle, so turning on does not finish the activity.
                toggleECOmode(-1);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "ECOmodeToggleActivity onStop, isFromAmbient:" + isFromAmbient);
        if (!isStartFromTiltToWake) {
            // Runs only when the activity leaves while still in local mode and not because of
            // ambient. With the screen on the toggle turns the mode off, and with it off the mode
            // stays on; either way the activity finishes.
            if (!isFromAmbient && LocalMode.getLocalMode(context).inLocalMode()) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                boolean isScreenOn = pm.isInteractive();
                Log.d(TAG, "PowerManager isScreenOn:" + isScreenOn);
                if (isScreenOn) {
                    // toggle eco
                    toggleECOmode(-1);
                }
                // Re-read after the toggle, because the toggle may have left local mode or been
                // refused.
                if (!LocalMode.getLocalMode(context).inLocalMode()) {
                    LocalMode.getLocalMode(context).enableTouch(true);
                }
                finish();
            }

            // Also covers stops when local mode was already off, so touch disabled in onStart is
            // restored.
            if (!LocalMode.getLocalMode(context).inLocalMode()) {
                LocalMode.getLocalMode(context).enableTouch(true);
            }
        }
    }
}
