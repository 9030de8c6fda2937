/*
 * Keeps one process-wide local-mode state and switches the watch in and out of it. getLocalMode
 * builds the singleton from the application context. Setup loads the mode, tilt and touch flags
 * from the sp_eco preferences, registers one receiver for Wi-Fi, Bluetooth, interruption-filter
 * and schedule broadcasts, and starts a worker thread. Toggling local mode broadcasts an enter or
 * exit action, saves or restores the dim option, and turns airplane mode on or off. The new flag
 * is then written back through the worker thread. Synchronized methods guard the flags, while the
 * preference writes happen later on the worker's looper.
 */
package com.teltario.wear.watchface.localMode;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.teltario.wear.utils.DataManagerUtils;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class LocalMode implements SensorEventListener {
    /**
     * Created lazily, and only inside the synchronized getLocalMode.
     */
    private static LocalMode mLocalMode = null;
    /**
     * Static, but assigned in init, so it is started once for the singleton.
     */
    static private MyWorkerThread mWorkerThread = null;
    private boolean mInLocalMode = false;
    private ArrayList<local_data_event> mEventListener = null;
    private Context mContext = null;
    static final public String TAG = "LocalMode";
    private BluetoothAdapter mBluetoothAdapter = null;
    private WifiManager mWifiManager = null;

    private boolean mFlagAuto = false;
    /**
     * Both default to true here; init replaces them with the stored values, whose own defaults are
     * also true.
     */
    private boolean mTiltSensorOn = true;
    private boolean mTouchOn = true;

    /**
     * Runs the preference-writing tasks off the caller's thread. postTask relies on prepareHandler
     * having built the handler first.
     */
    public class MyWorkerThread extends HandlerThread {
        private Handler mWorkerHandler;

        public MyWorkerThread(String name) {
            super(name);
        }

        public void postTask(Runnable task) {
            Log.i(TAG, "[MyWorkerThread::post()]");
            mWorkerHandler.post(task);
        }

        public void prepareHandler() {
            Log.i(TAG, "[MyWorkerThread::prepareHandler()]");
            mWorkerHandler = new Handler(getLooper());
        }
    }

    /* Tasks to save ECO states */

    Runnable ecoTask = new Runnable() {
        @Override
        public void run() {
            // Each task reads its field when it runs, not when it is posted, so two quick toggles
            // can both write the final value. commit writes synchronously, and running it here
            // keeps that cost off the caller's thread.
            SharedPreferences.Editor editor = mContext.getSharedPreferences("sp_eco", 0).edit();
            editor.putBoolean("eco_state", mInLocalMode);
            editor.commit();
            Log.i(TAG, "[ecoTask] mInLocalMode: " + mInLocalMode);
        }
    };

    Runnable tiltTask = new Runnable() {
        @Override
        public void run() {
            SharedPreferences.Editor editor = mContext.getSharedPreferences("sp_eco", 0).edit();
            editor.putBoolean("eco_tilt", mTiltSensorOn);
            editor.commit();
            Log.i(TAG, "[tiltTask] mTiltSensorOn: " + mTiltSensorOn);
        }
    };

    Runnable touchTask = new Runnable() {
        @Override
        public void run() {
            SharedPreferences.Editor editor = mContext.getSharedPreferences("sp_eco", 0).edit();
            editor.putBoolean("eco_touch", mTouchOn);
            editor.commit();
            Log.i(TAG, "[touchTask] mTouchOn: " + mTouchOn);
        }
    };

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // A missing extra yields -1, which falls into the default branch and is only
                // logged.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);

                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLING:
                        Log.d(TAG, "WIFI is disabling");
                        break;

                    case WifiManager.WIFI_STATE_DISABLED:
                        Log.d(TAG, "WIFI is disabled");
                        break;

                    case WifiManager.WIFI_STATE_ENABLING:
                        Log.d(TAG, "WIFI is enabling");
                        break;

                    case WifiManager.WIFI_STATE_ENABLED:
                        Log.d(TAG, "WIFI is enabled");
                        break;

                    default:
                        Log.d(TAG, "WIFI state: " + wifiState);
                        break;
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

                switch(blueState) {
                    case BluetoothAdapter.STATE_ON:
                        Log.d(TAG, "BT is on");
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        Log.d(TAG, "BT is off");
                        break;
                    default:
                        Log.d(TAG, "BT state: " + blueState);
                        break;
                }
            } else if (NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED.equals(intent.getAction())) {
                NotificationManager notificationManager =
                        (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                // The filter value is only logged; no state in this class changes.
                int filter = notificationManager.getCurrentInterruptionFilter();
                Log.d(TAG, "Current interruption filter:" + filter);
            } else if ("action_value_changed".equals(intent.getAction())
                    && "m_localmode".equals(intent.getStringExtra("model_name"))) {
                // The phone's schedule reached the watch: a new list sets its alarms, a switch
                // turned off stops them.
                String key = intent.getStringExtra("key");
                String value = intent.getStringExtra("value");
                // owner picks whose alarms are stopped, while the time and event lists are passed
                // on as the raw value string.
                String owner = intent.getStringExtra("node_id");
                LocalModeScheduler scheduler = LocalModeScheduler.getInstance(mContext);
                if ("localmode_key_time".equals(key)) {
                    scheduler.setAlarm(value);
                } else if ("localmode_key_event".equals(key)) {
                    scheduler.setEventAlarm(value);
                } else if ("localmode_key_time_enabled".equals(key) && "false".equals(value)) {
                    scheduler.stopAllAlarm(owner);
                } else if ("localmode_key_calendar_enabled".equals(key) && "false".equals(value)) {
                    scheduler.stopAllEventAlarm(owner);
                }
            }
        }
    };

    public interface local_data_event {
        void onDateChange();
    }

    /**
     * The same receiver is registered once per filter, so one onReceive handles all four kinds of
     * broadcast.
     */
    private void init(Context context) {
        mContext = context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mInLocalMode = getEcoState();
        mTiltSensorOn = getTiltState();
        mTouchOn = getTouchState();
        mEventListener = new ArrayList<local_data_event>();
        mContext.registerReceiver(mStateReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        mContext.registerReceiver(mStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        mContext.registerReceiver(mStateReceiver, new IntentFilter(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED));
        // On Android 13 and later the receiver is registered as not exported; earlier releases
        // instead accept only senders holding the given permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mStateReceiver, new IntentFilter("action_value_changed"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mStateReceiver, new IntentFilter("action_value_changed"),
                    "com.teltario.watchmanager.permission.DYNAMIC_RECEIVER_NOT_EXPORTED", null);
        }

        // create worker thread
        mWorkerThread = new MyWorkerThread( "myWorkerThread" );
        // start() must come before prepareHandler(), because getLooper returns null for a thread
        // that was never started.
        mWorkerThread.start();
        mWorkerThread.prepareHandler();

    }

    private boolean getEcoState() {
        SharedPreferences sp = mContext.getSharedPreferences("sp_eco", 0);
        return sp.getBoolean("eco_state", false);
    }

    private boolean getTiltState() {
        SharedPreferences sp = mContext.getSharedPreferences("sp_eco", 0);
        return sp.getBoolean("eco_tilt", true);
    }

    private boolean getTouchState() {
        SharedPreferences sp = mContext.getSharedPreferences("sp_eco", 0);
        return sp.getBoolean("eco_touch", true);
    }

    /**
     * Synchronized so concurrent first calls build only one instance; storing the application
     * context keeps the singleton from holding an activity or service.
     */
    public static synchronized LocalMode getLocalMode(Context context) {
        if (mLocalMode == null) {
            Log.d(TAG, "create local mode instance");
            mLocalMode = new LocalMode();
            mLocalMode.init(context.getApplicationContext());
        }
        return mLocalMode;
    }

    /**
     * Stores 1 for in and -1 for out in the data center, for isLastWatchFaceInLocalMode to read
     * back.
     */
    private void setLastWatchFaceInLocalMode(boolean bInLocalMode) {
        Log.d(TAG, "setLastWatchFaceInLocalMode " + bInLocalMode);
        DataCenterHelper.getInstance().setIntValueWithTag("LocalModeLastInLocalMode", bInLocalMode ? 1 : -1);
    }

    public boolean isLastWatchFaceInLocalMode() {
        int iLastInlocalMode = DataCenterHelper.getInstance().getIntValueWithTag("LocalModeLastInLocalMode");
        Log.d(TAG, "isLastWatchFaceInLocalMode " + iLastInlocalMode);
        // Only the stored -1 reads as false; 1 or any other value reads as true.
        return iLastInlocalMode != -1;
    }

    /**
     * Writes back the dim option saved on entry to the current node, or dim_default if nothing was
     * saved.
     */
    private void restoreDimValue(){
        String currentNodeId = NodesManager.getInstance(mContext).getCurrentNodeId();
        String spCurrentDimValue = mContext.getSharedPreferences("sp_mf_button", 0)
                .getString("current_dim_value", "dim_default");
        Log.d(TAG,"restore DIM to "+spCurrentDimValue);
        WearDataManager.getInstance(mContext).writeSetting(currentNodeId, "m_phonepler", "dim_option", spCurrentDimValue);
    }

    /**
     * Saves the node's current dim option, then forces dim_default. The string FALSE means nothing
     * is saved yet, and only then is the live setting fetched; a value left from an earlier entry
     * is kept as it is.
     */
    private void setCurrentDimAsDefault(){
        String currentNodeId = NodesManager.getInstance(mContext).getCurrentNodeId();
        SharedPreferences sp = mContext.getSharedPreferences("sp_mf_button", 0);
        String spCurrentDimValue = sp.getString("current_dim_value","FALSE");
        if(spCurrentDimValue.equals("FALSE")){
            Log.d(TAG,"spCurrentDimValue=FALSE !");
            spCurrentDimValue = WearDataManager.getInstance(mContext).getSetting(currentNodeId, "m_phonepler", "dim_option", "dim_default");
            Log.d(TAG,"refetch spCurrentDimValue="+spCurrentDimValue);
        }
        sp.edit().putString("current_dim_value",spCurrentDimValue).apply();
        Log.d(TAG,"put spCurrentDimValue to "+spCurrentDimValue);
        WearDataManager.getInstance(mContext).writeSetting(currentNodeId, "m_phonepler", "dim_option", "dim_default");
    }

    private void setAirplaneMode(boolean enable) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            Log.e(TAG, "cm should not be null!!");
        }

        // setAirplaneMode is a hidden API, so it is called through reflection
        try {
            // Any lookup or invocation failure is printed and swallowed, so the caller carries on
            // either way.
            Class<?> cthis = cm.getClass();
            Method method = cthis.getMethod("setAirplaneMode", boolean.class);
            method.invoke(cm, enable);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before mInLocalMode is flipped. It broadcasts the enter action, swaps the dim option
     * for the default, then turns airplane mode on.
     */
    private void enterLocalMode() {
        Log.d(TAG, "[enterLocalMode] BT: " + mBluetoothAdapter.isEnabled() + " WIFI:" + mWifiManager.isWifiEnabled());
        mContext.sendBroadcast(new Intent().setAction("com.teltario.wear.watchface.localmode.enter"));
        setCurrentDimAsDefault();
        setAirplaneMode(true);

        Log.d(TAG, "setAirplanMode");
    }

    /**
     * Undoes enterLocalMode: broadcasts the exit action, restores the saved dim option, then turns
     * airplane mode off.
     */
    private void exitLocalMode() {
        Log.d(TAG, "[exitLocalMode] BT: " + mBluetoothAdapter.isEnabled() + " WIFI:" + mWifiManager.isWifiEnabled());
        mContext.sendBroadcast(new Intent().setAction("com.teltario.wear.watchface.localmode.exit"));
        restoreDimValue();
        Log.d(TAG, "unsetAirplanMode");
        setAirplaneMode(false);
    }

    public boolean isLocalModeEnable() {
        // Reads the module switch for local mode, false when unset; this is separate from whether
        // the watch is in local mode right now.
        boolean isLocalModeEnabled = DataManagerUtils.readModuleEnable(mContext.getApplicationContext(),
                "module_name_localmode", false);
        Log.d(TAG, "local mode is enable: "+isLocalModeEnabled);
        return isLocalModeEnabled;
    }

    /**
     * Synchronized so it sees the flag as written by the toggle methods.
     */
    public synchronized boolean inLocalMode() {
        return mInLocalMode;
    }

    /**
     * Only sends the change broadcast with state true and touches no field;
     * startLocalModeWatchFaceByStem sends the identical intent, and the two stop methods send it
     * with false.
     */
    public void startLocalModeWatchFace() {
        Log.d(TAG, "sendBroadcast local mode true");
        mContext.sendBroadcast(
                new Intent()
                .setAction("com.teltario.wear.watchface.localmode.change")
                .putExtra("localmode_change_state", true)
        );
    }

    public void startLocalModeWatchFaceByStem() {
        Log.d(TAG, "[startLocalModeWatchFaceByStem]");
        mContext.sendBroadcast(
                new Intent()
                .setAction("com.teltario.wear.watchface.localmode.change")
                .putExtra("localmode_change_state", true)
        );
    }

    public void stopLocalModeWatchFace() {
        Log.d(TAG, "sendBroadcast local mode false");
        mContext.sendBroadcast(
                new Intent()
                .setAction("com.teltario.wear.watchface.localmode.change")
                .putExtra("localmode_change_state", false)
        );
    }

    public void stopLocalModeWatchFaceByStem() {
        Log.d(TAG, "[stopLocalModeWatchFaceByStem]");
        mContext.sendBroadcast(
                new Intent()
                .setAction("com.teltario.wear.watchface.localmode.change")
                .putExtra("localmode_change_state", false)
        );
    }

    /**
     * Calls every listener in list order on the caller's thread; the list made in init starts
     * empty.
     */
    public void onDateChange() {
        for (local_data_event l : mEventListener) {
            l.onDateChange();
        }
    }

    /**
     * Synchronized, so a second toggle waits until the first has run its side effects and flipped
     * the flag. The new flag is then mirrored to the data center and queued for saving.
     */
    synchronized public void changeLocalMode() {
        if(mInLocalMode) {
            exitLocalMode();
        } else {
            enterLocalMode();
        }

        mInLocalMode = !mInLocalMode;
        setLastWatchFaceInLocalMode(mInLocalMode);
        mWorkerThread.postTask( ecoTask );
        Log.i( TAG, "[changeLocalMode]");
    }

    /* The stem can change local mode */
    synchronized public void  changeLocalModeByStem() {
        if(mInLocalMode) {
            exitLocalMode();
        } else {
            enterLocalMode();
        }

        // Same sequence as changeLocalMode; only the log message differs.
        mInLocalMode = !mInLocalMode;
        setLastWatchFaceInLocalMode(mInLocalMode);
        mWorkerThread.postTask( ecoTask );
        Log.i( TAG, "[changeLocalModeByStem]");
    }

    /**
     * Sent only to receivers holding the WATCH_POWER permission. Unlike enableTouch(boolean), it
     * neither updates mTouchOn nor saves it.
     */
    public void disableTouch() {
        Intent intent = new Intent("com.google.android.wearable.home.action.DISABLE_TOUCH");
        mContext.sendBroadcast(intent, "com.google.android.clockwork.settings.WATCH_POWER");
    }

    public void enableTouch() {
        Intent intent = new Intent("com.google.android.wearable.home.action.ENABLE_TOUCH");
        mContext.sendBroadcast(intent, "com.google.android.clockwork.settings.WATCH_POWER");
    }

    synchronized public void enableTouch(boolean on) {
        Log.d(TAG, "enableTouch(" + on + "): " + mTouchOn);
        // Acts only on a real change, so repeated calls send no duplicate broadcast and queue no
        // extra write.
        if (mTouchOn != on) {
            mTouchOn = on;

            String msg = (on ? "com.google.android.wearable.home.action.ENABLE_TOUCH" :
                    "com.google.android.wearable.home.action.DISABLE_TOUCH");

            Intent intent = new Intent(msg);
            mContext.sendBroadcast(intent, "com.google.android.clockwork.settings.WATCH_POWER");

            mWorkerThread.postTask( touchTask );
        }
    }

    synchronized public void setTilt2Wake(boolean on) {
        // Acts only on a change. registerListener gets a last argument chosen by on, and the
        // listener is then removed straight away, so this object does not stay registered;
        // onSensorChanged is empty.
        if (mTiltSensorOn != on) {
            Log.d(TAG, "setTilt2Wake on :" + on);
            mTiltSensorOn = on;

            SensorManager mSensorManager =
                (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = mSensorManager.getDefaultSensor(65645, false);

            mSensorManager.registerListener( this, sensor, 62500 , (on ? 11 : 10));
            mSensorManager.unregisterListener(this, sensor);

            mWorkerThread.postTask( tiltTask );
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Plain flag, read and written without the lock.
     */
    public void setFlagAuto(boolean on) {
        mFlagAuto = on;
    }

    public boolean getFlagAuto() {
        return mFlagAuto;
    }
}
