/*
 * Hosts the flashlight screen. It shows the color fragment declared in its layout and keeps the
 * screen on for five minutes after start or the last touch. onStart saves the shown state as true
 * and sends the on message through FlashlightWearStateManager; onStop saves false and sends the
 * off message. A /flashlight/message/turn_off broadcast closes the activity, and onDestroy sends
 * that same action itself. Touches are forwarded to registered MyOnTouchListeners and, on
 * userdebug or eng builds of a product named swift, are counted toward a hidden debug unlock.
 */
package com.teltario.wear.flashlight.activities;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.teltario.watchmanager.R;
import com.teltario.wear.Utils.SystemBuildUtils;
import com.teltario.wear.datalayer.ga.AsusTracker;

import java.util.ArrayList;

public class FlashLightWearActivity extends Activity{

    private static final String TAG = "FlashLight** FlashLightWearActivity**";

    /** show toast for finding swift usb debug mode **/
    public static final boolean sIsUserDebugBuild = "userdebug".equals(android.os.Build.TYPE) || "eng".equals(android.os.Build.TYPE);

    static {
        Log.i(TAG, String.format("DM: %s, %b.", Build.TYPE, Boolean.valueOf(sIsUserDebugBuild)));
    }

    private static final int KEEP_SCREEN_ON_MESSAGE = 1000;
    /**
     * Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
     */
    public static final long KEEP_SCREEN_ON_TIMER = 1000 * 60 * 5;
    private LightColorFragment mLightColorFragment;
    private BroadcastReceiver mReceiver;
    /**
     * Created on the main thread during construction, so its timeout message runs there, where
     * window flags may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                Log.d(TAG, "handleMessage---msg: " + msg.what);
                switch (msg.what) {
                    case KEEP_SCREEN_ON_MESSAGE:
                        disableScreenOn();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void disableScreenOn() {
        Log.v(TAG, ">> disableScreenOn");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mHandler.removeMessages(KEEP_SCREEN_ON_MESSAGE);
    }

    private void enableScreenOn() {
        Log.v(TAG, ">> enableScreenOn");
        // Removing before posting leaves only one pending timeout, so each call restarts the
        // five-minute window instead of stacking another.
        mHandler.removeMessages(KEEP_SCREEN_ON_MESSAGE);
        mHandler.sendEmptyMessageDelayed(KEEP_SCREEN_ON_MESSAGE,
                KEEP_SCREEN_ON_TIMER);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, ">> onCreate");

        mContext = getApplicationContext();

        // The state manager holds a static context, so it is set up only by the first instance and
        // reused by later ones in the same process.
        if (!FlashlightWearStateManager.isCreated()) {
            FlashlightWearStateManager.create(mContext);
        }

        setContentView(R.layout.flashlight_activity_main);
        setFragment();
        // register BroadCast to quit flashlight
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    Log.d(TAG, ">> onReceive action (" + action + ")");
                    if (action.equals("/flashlight/message/turn_off")) {
                        FlashLightWearActivity.this.finish();
                    }
                }
            }

        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("/flashlight/message/turn_off");
        registerReceiver(mReceiver, filter);

        // Stored in a static field and used in onDestroy to compute the usage duration that is
        // reported.
        startTime = AsusTracker.startTiming();

	    /** Send Used Event*/
	    AsusTracker.sendUsedEvent(FlashLightWearActivity.this, "flash-light");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, ">>> onDestroy");

        if (mReceiver != null) {
            // The receiver is removed before the turn_off broadcast below, so this activity does
            // not react to its own message.
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        if (mLightColorFragment != null) {
            mLightColorFragment = null;
        }

        if (onTouchListeners != null) {
            onTouchListeners = null;
        }

        if (mHandler != null) {
            mHandler.removeMessages(KEEP_SCREEN_ON_MESSAGE);
            mHandler = null;
        }

        sendBroadcast(new Intent("/flashlight/message/turn_off"));

        long stopTime = AsusTracker.stopTiming();

	    /** Send using time record */
	    AsusTracker.sendTiming(this.getApplicationContext(), "time-using-flashlight", stopTime -startTime);
    }

    private void setFragment() {
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        // The fragment comes from the layout by id rather than being added here; the transaction
        // only shows it, and allowing state loss keeps the commit from throwing after state is
        // saved.
        mLightColorFragment = (LightColorFragment) getFragmentManager()
                .findFragmentById(R.id.id_frag);
        transaction.show(mLightColorFragment);
        transaction.commitAllowingStateLoss();
    }

    private Context mContext = null;

    @Override
    protected void onStart() {
        super.onStart();

        Log.d(TAG, ">>> onStart");

        AsusTracker.startTiming();

		enableScreenOn();
        FlashlightWearStateManager.saveShowState(true);
        FlashlightWearStateManager.feedbackFlashLightState(true);

    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.d(TAG, ">>> onStop, destory this activity");

        AsusTracker.stopTiming();

		FlashlightWearStateManager.saveShowState(false);
        FlashlightWearStateManager.feedbackFlashLightState(false);
        // Clearing the flag here means a stopped activity never keeps the screen on, even if the
        // timeout has not fired yet.
        disableScreenOn();

    }

    private static long startTime = 0;

    //debug
    private int count = 0;
    /**
     * The what value of the message that zeroes the tap count; that message is posted 5000 ms
     * after the first counted tap.
     */
    private static final int TENSECONDS = 0;

    /** Debug mode
    * Touching 10 times in 5s will enable Debug activity
    */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == TENSECONDS) {
                count = 0;
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        Log.d(TAG, "dispatchTouchEvent");
        // Every touch event, not only taps, restarts the keep-screen-on timer before listeners or
        // views see it.
        enableScreenOn();

        // Listener return values are ignored; the event always continues to
        // super.dispatchTouchEvent.
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.onTouch(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
             Log.d(TAG, "MotionEvent.ACTION_UP");

            // for debug mode
            if (sIsUserDebugBuild && SystemBuildUtils.getProduct().toLowerCase().contains("swift")) {

                // Once debug_recording_raw is true, taps are no longer counted.
                boolean recording_raw = getSharedPreferences("debug", 0).getBoolean("debug_recording_raw",false);

                if (!recording_raw) {
                    count++;
                    // The first tap opens a 5-second window. For example, ten taps within 5 s
                    // reach 10 and unlock, while a slower sequence is zeroed by the reset message
                    // and starts over.
                    if (count == 1) {
                        handler.sendEmptyMessageDelayed(TENSECONDS, 5000);
                    }
                    Log.i(TAG, count + "times.");
                    if (count == 10) {
                        Toast.makeText(this, "Debug Mode", Toast.LENGTH_SHORT).show();
                        Log.i(TAG, "reached 10 times in 5s.");

                        // The preference is written before the component is enabled, so counting
                        // stops even if enabling fails.
                        getSharedPreferences("debug", 0).edit().putBoolean("debug_recording_raw", true).commit();

                        try {
                            PackageManager pm = getPackageManager();
                            ComponentName name = new ComponentName(getPackageName(), "com.teltario.wear.debug.DebugActivity");
                            // DONT_KILL_APP keeps this process running while the DebugActivity
                            // component is switched on.
                            pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "ShowDebugIcon Exception");
                        }
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public interface MyOnTouchListener {
        public boolean onTouch(MotionEvent ev);
    }

    /**
     * Starts with room for 10 listeners; events reach listeners in the order they were registered.
     */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(
            10);

    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.remove(myOnTouchListener);
    }

}
