/*
 * Keeps a sticky, unbound service that watches the wrist-tilt sensor and the display state to
 * adjust LocalMode's touch and tilt-to-wake settings. The tilt listener is registered at creation
 * only while LocalMode reports local mode. After that it follows the local-mode enter and exit
 * broadcasts, and a failed first registration is retried once after three seconds through
 * mHandler. Each tilt event seen in local mode sets mTiltOn. The next change of the display to
 * STATE_ON reads that flag to choose between launching ECOmodeToggle and showing EcoToast, then
 * clears it. Display callbacks act only when the state differs from mLastDisplayState.
 */
package com.teltario.wear.mfbutton;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;

import com.teltario.wear.app.WearApplication;
import com.teltario.wear.eco.ECOmodeToggle;
import com.teltario.wear.eco.EcoToast;
import com.teltario.wear.watchface.localMode.LocalMode;

public class MFButtonService extends Service implements SensorEventListener, DisplayManager.DisplayListener {

    private static final String TAG = MFButtonService.class.getSimpleName();
    /**
     * Sensor type requested as a wake-up sensor in registerTiltSensor; onSensorChanged compares
     * incoming events against the sensor that lookup returned.
     */
    private static final int TYPE_WRIST_TILT_GESTURE = 26;
    /**
     * What-value and delay in milliseconds of the single retry message that onCreate posts when
     * the first tilt registration fails.
     */
    private static final int RETRY_REGISTER_TILT_SENSOR_MESSAGE_ID = 500;
    private static final long RETRY_REGISTER_TILT_SENSOR_DELAY = 3000;

    private SensorManager mSensorManager;
    private Sensor mSensor;
    private DisplayManager mDisplayManager;
    /**
     * Set by onSensorChanged when a tilt event arrives in local mode, then read and cleared when
     * the display next changes to STATE_ON; a change to STATE_UNKNOWN clears it too.
     */
    private boolean mTiltOn = false;

    /**
     * Starting at STATE_UNKNOWN means a first callback that also resolves to STATE_UNKNOWN does
     * nothing.
     */
    private int mLastDisplayState = Display.STATE_UNKNOWN;
    private IntentFilter localModefilter;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so clients cannot bind to it.
        return null;
    }

    /**
     * Sent by the system when the service is first created.  Do not call this method directly.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        // A null handler means display callbacks arrive on the calling thread's looper.
        mDisplayManager.registerDisplayListener(this, null);
        // success starts true, so the retry is posted only when local mode is on and registration
        // returned false.
        boolean success = true;
        if (LocalMode.getLocalMode(MFButtonService.this).inLocalMode()) {
            success = registerTiltSensor();
        }
        if (!success) {
            // Fail to register tilt sensor, so retry it again later.
            Message msg = new Message();
            msg.what = RETRY_REGISTER_TILT_SENSOR_MESSAGE_ID;
            mHandler.sendMessageDelayed(msg, RETRY_REGISTER_TILT_SENSOR_DELAY);
        }
        localModefilter = new IntentFilter();
        localModefilter.addAction("com.teltario.wear.watchface.localmode.enter");
        localModefilter.addAction("com.teltario.wear.watchface.localmode.exit");
        registerReceiver(localModeReceiver, localModefilter);
    }

    /**
     * Built by a field initializer, so it uses the looper of the thread that constructs the
     * service; it retries once, ignores the result and schedules nothing further.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RETRY_REGISTER_TILT_SENSOR_MESSAGE_ID:
                    registerTiltSensor();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again.
        return START_STICKY;
    }

    private boolean registerTiltSensor() {
        Log.d(TAG, "registerTiltSensor");
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The true argument requests the wake-up variant; if the device has none, mSensor is null
        // and registerListener does not report success.
        mSensor = mSensorManager.getDefaultSensor(TYPE_WRIST_TILT_GESTURE, true);
        return mSensorManager.registerListener(MFButtonService.this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void unregisterTiltSensor() {
        Log.d(TAG, "unregisterTiltSensor");
        // mSensorManager is only assigned in registerTiltSensor, so the guard covers a service
        // that never registered; unregisterListener removes this listener from every sensor.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(MFButtonService.this);
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; the enter action registers the tilt
     * listener, exit removes it, and other actions are ignored.
     */
    private final BroadcastReceiver localModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teltario.wear.watchface.localmode.enter")) {
                Log.d(TAG, "localModeReceiver LOCAL_MODE_ENTER");
                registerTiltSensor();
            } else if (action.equals("com.teltario.wear.watchface.localmode.exit")) {
                Log.d(TAG, "localModeReceiver LOCAL_MODE_EXIT");
                unregisterTiltSensor();
            }
        }
    };

    /**
     * Sent by the system to notify a Service that it is no longer used and is being removed.  Do not
     * call this method directly.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the display listener, tilt listener and broadcast receiver that were registered
        // during the service's life.
        if (mDisplayManager != null) {
            mDisplayManager.unregisterDisplayListener(this);
        }
        unregisterTiltSensor();
        unregisterReceiver(localModeReceiver);
    }

    @Override
    public void onDisplayAdded(int displayId) {

    }

    @Override
    public void onDisplayChanged(int displayId) {
        // A missing display leaves displayState as STATE_UNKNOWN, which clears mTiltOn if it is a
        // change.
        Display display = mDisplayManager.getDisplay(displayId);
        int displayState = Display.STATE_UNKNOWN;
        if (display != null) {
            displayState = display.getState();
            Log.d(TAG, "[onDisplayChanged] displayState: " + displayState + ", mLastDisplayState: " + mLastDisplayState
                    + ", inLocalMode: " + LocalMode.getLocalMode(MFButtonService.this).inLocalMode());
        }
        // Repeated reports of the same state are ignored, so each branch runs once per transition.
        if (mLastDisplayState != displayState) {
            switch (displayState) {
                case Display.STATE_ON:
                    if (LocalMode.getLocalMode(MFButtonService.this).inLocalMode()) {
                        boolean enableTilt = false;
                        // Tilt-to-wake is enabled only when the eco_state preference is false or
                        // absent; eco_state true turns it off.
                        boolean state = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("eco_state", false);
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                        if (!state) {
                            enableTilt = true;
                        }
                        long Onsate_on_time = System.currentTimeMillis();
                        Log.d(TAG, "onDisplayChanged onDisplay_state_on_time:" + Onsate_on_time);
                        // commit writes the screen-on time synchronously before LocalMode is
                        // updated.
                        sp.edit().putLong("eco_last_ondisplay_state_on_time", Onsate_on_time).commit();

                        LocalMode.getLocalMode(MFButtonService.this).setTilt2Wake(enableTilt);
                        Log.d(TAG, "[onDisplayChanged][STATE_ON] disableTilt: " + enableTilt
                                + ", mTiltOn:" + mTiltOn);
                        // When WearApplication.isWear20() is true, a tilt-caused screen-on turns
                        // touch off and opens ECOmodeToggle, which needs FLAG_ACTIVITY_NEW_TASK
                        // because it starts from a service; any other screen-on shows EcoToast
                        // without animation, turns touch on and calls changeLocalModeByStem.
                        if (WearApplication.isWear20()) {
                            if (mTiltOn) {
                                LocalMode.getLocalMode(MFButtonService.this).enableTouch(false);
                                startActivity(new Intent(MFButtonService.this, ECOmodeToggle.class)
                                        .putExtra(ECOmodeToggle.START_FROM_TILT_TO_WAKE_IN_ECO_MODE, ECOmodeToggle.START_FROM_TILT_TO_WAKE_IN_ECO_MODE)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            } else {
                                boolean showAnimation = false;
                                EcoToast.showToast(MFButtonService.this, showAnimation);
                                LocalMode.getLocalMode(MFButtonService.this).enableTouch(true);
                                Log.d(TAG, "[onDisplayChanged][STATE_ON] enableTouch");
                                LocalMode.getLocalMode(MFButtonService.this).changeLocalModeByStem();
                            }
                        } else {
                            LocalMode.getLocalMode(MFButtonService.this).enableTouch(true);
                        }
                    } else {
                        LocalMode.getLocalMode(MFButtonService.this).enableTouch(true);
                    }
                    // When the theater_mode_on setting equals "1", enableTouch() is also called
                    // after the local-mode handling, whatever the mode.
                    if ("1".equals(Settings.Global.getString(getContentResolver(), "theater_mode_on"))) {
                        LocalMode.getLocalMode(MFButtonService.this).enableTouch();
                    }
                    // Clearing here means a tilt event only affects the first STATE_ON after it.
                    mTiltOn = false;
                    break;
                case Display.STATE_UNKNOWN:
                    mTiltOn = false;
                    break;
                case Display.STATE_OFF:
                    // In theater mode the screen-off first disables touch; in local mode the next
                    // lines then enable tilt-to-wake and call enableTouch(true).
                    if ("1".equals(Settings.Global.getString(getContentResolver(), "theater_mode_on"))) {
                        LocalMode.getLocalMode(MFButtonService.this).disableTouch();
                    }
                    if (LocalMode.getLocalMode(MFButtonService.this).inLocalMode()) {
                        LocalMode.getLocalMode(MFButtonService.this).setTilt2Wake(true);
                        LocalMode.getLocalMode(MFButtonService.this).enableTouch(true);
                    }
                    break;
                case Display.STATE_DOZE:
                case Display.STATE_DOZE_SUSPEND:
                    // Doze states turn touch off only in local mode; outside it only the stored
                    // state changes.
                    if (LocalMode.getLocalMode(MFButtonService.this).inLocalMode()) {
                        LocalMode.getLocalMode(MFButtonService.this).enableTouch(false);
                    }
                    break;
            }
            // Stored only on a change, after the branch for the new state has run.
            mLastDisplayState = displayState;
        }
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Null events or sensors are only logged.
        if (event != null && event.sensor != null) {
            Sensor sensor = event.sensor;
            Log.i(TAG, "[onSensorChanged] event.sensor: " + sensor
                    + ", equals: " + sensor.equals(mSensor)
                    + ", inLocalMode: " + LocalMode.getLocalMode(MFButtonService.this).inLocalMode());
            // Only events from the tilt sensor registered here, and only while in local mode, mark
            // the next screen-on as caused by a tilt.
            if (sensor.equals(mSensor)) {
                if (LocalMode.getLocalMode(MFButtonService.this).inLocalMode())
                    mTiltOn = true;
            }
        } else {
            Log.e(TAG, "[onSensorChanged] event or event.sensor is null!");
        }
    }
}
