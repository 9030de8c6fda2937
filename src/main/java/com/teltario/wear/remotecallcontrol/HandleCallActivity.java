/*
 * Shows the in-call controls on the watch as a one-row pager of mute, speaker and hang-up pages,
 * with dots under it. It keeps the current call config, read from a JSON intent extra at creation
 * and on each new intent, and the pages read it through getMCallingConfig. While it lives, it
 * wakes the screen briefly, asks the phone for its call state every 30 seconds on one background
 * thread, and closes when an end-phone broadcast arrives or the current node disconnects.
 * notifyHideSpeakerFragment drops the speaker page and hides the page indicators.
 */
package com.teltario.wear.remotecallcontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.GridViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datalayer.remotecallcontrol.MCallingConfig;
import com.teltario.wear.datalayer.remotecallcontrol.MCallingConfigJsonHelper;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HandleCallActivity extends WearableActivity {
    private final String TAG = "HandleCallActivity";
    public static final String EXTRA_CALLING_CONFIG = "extra_calling_config";

    private GridViewPager mGridViewPager;
    private HandleCallGridPagerAdapter mHandleCallGridPagerAdapter;
    /**
     * Starts as a default config, so pages that read it before any extra arrives still get a
     * non-null value.
     */
    private MCallingConfig mMCallingConfig = new MCallingConfig();
    private EndPhoneWatcher mEndPhoneWatcher;
    /**
     * Closes the whole call screen on the end-phone broadcast, which EndPhoneWatcher delivers only
     * while this activity is started.
     */
    private EndPhoneWatcher.BroadcastComingListener mBroadcastComingListener = new EndPhoneWatcher.BroadcastComingListener() {

        @Override
        public void onEnd() {
            if (!isFinishing()) {
                finish();
            }
        }
    };

    private NodesChangedWatcher mNodesChangedWatcher;
    private NodesChangedWatcher.BroadcastComingListener mNodeChangedListener = new NodesChangedWatcher.BroadcastComingListener() {

        @Override
        public void onNodesChanged() {
        }

        @Override
        public void onConnectinChanged(boolean isNodeConnecting) {
        }

        @Override
        public void onCurrentNodeChanged() {
            Log.d(TAG, "onCurrentNodeChanged,isCurrentNodeConnected:" + NodesManager.getInstance(getApplicationContext()).isCurrentNodeConnected());
        }

        @Override
        public void onCurrentNodeConnectingChanged() {
            Log.d(TAG, "onCurrentNodeConnectingChanged,isCurrentNodeConnected:" + NodesManager.getInstance(getApplicationContext()).isCurrentNodeConnected());
            // A dropped current node ends the call screen, because every command here is sent to
            // the current node id.
            if (!NodesManager.getInstance(getApplicationContext()).isCurrentNodeConnected()) {
                finish();
            }
        }
    };

    PowerManager.WakeLock mWakeLock;
    /**
     * 1000 ms × 3 = 3000 ms, the timeout passed to the wake lock in acquire.
     */
    private final static long SCREEN_LOCK_MS = DateUtils.SECOND_IN_MILLIS * 3;

    private ScheduledExecutorService mExecutor;
    /**
     * 30 × 1000 = 30000 ms, counted from the end of one ask-state run to the start of the next.
     */
    private static final int FIXED_DELAY = 30 * 1000;
    private ScheduledFuture<?> mFuture;

    private void acquire() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and ON_AFTER_RELEASE
        // keeps it lit a little longer after the lock is released.
        mWakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE |
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "notification");
        // The timed acquire releases itself after SCREEN_LOCK_MS, so the screen is held bright for
        // about 3 seconds even if onDestroy never runs.
        mWakeLock.acquire(SCREEN_LOCK_MS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remotecallcontrol_activity_handle_call);
        setAmbientEnabled();

        // Listen end phone
        mEndPhoneWatcher = new EndPhoneWatcher(getApplicationContext());
        mEndPhoneWatcher.setListener(mBroadcastComingListener);

        mGridViewPager = (GridViewPager) findViewById(R.id.gridViewPager);
        // The adapter must exist before onNewIntent runs, because that method calls its
        // updateFromConfig.
        mHandleCallGridPagerAdapter = new HandleCallGridPagerAdapter(getFragmentManager(), this);
        // The phone's mute and speaker state sent with the answered call, read before the pages
        // show it.
        onNewIntent(getIntent());
        // The adapter is attached after the config is read, so the first pages are built from the
        // intent's state.
        mGridViewPager.setAdapter(mHandleCallGridPagerAdapter);

        mNodesChangedWatcher = new NodesChangedWatcher(getApplicationContext());
        mNodesChangedWatcher.setListener(mNodeChangedListener);
        mNodesChangedWatcher.startWacth();

        DotsPageIndicator dotsPageIndicator = (DotsPageIndicator) findViewById(R.id.dotsPageIndicator);
        dotsPageIndicator.setPager(mGridViewPager);
        acquire();
        Log.d(TAG, "onCreate");

        mExecutor = new ScheduledThreadPoolExecutor(1);
        // An initial delay of 0 sends the first ask at once, then one every FIXED_DELAY after each
        // run ends; the single thread means runs never overlap.
        mFuture = mExecutor.scheduleWithFixedDelay(new AskPhoneStateRunnable(), 0, FIXED_DELAY, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onDestroy() {
        mNodesChangedWatcher.stopWatch();
        // cancel(true) stops later runs and interrupts one in progress, then shutdown lets the
        // executor's thread end.
        mFuture.cancel(true);
        mExecutor.shutdown();
        super.onDestroy();

        // The 3-second timed lock has usually released itself by now, and releasing a lock that is
        // not held throws, so isHeld is checked first.
        if (mWakeLock != null && mWakeLock.isHeld()){
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        Log.d(TAG, "onEnterAmbient");
    }

    @Override
    public void onExitAmbient() {
        super.onExitAmbient();
        Log.d(TAG, "onExitAmbient");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only a non-empty extra replaces the config, otherwise the previous config is kept.
        // onCreate passes its own intent here too.
        String configJson = intent.getStringExtra(EXTRA_CALLING_CONFIG);
        if (configJson != null && !configJson.isEmpty()) {
            // recover mCallingConfig
            mMCallingConfig = MCallingConfigJsonHelper.fromJson(configJson);
            // Pushes the new state into the pages that already exist; the mute page skips the
            // update until its view is made, then reads the config itself.
            mHandleCallGridPagerAdapter.updateFromConfig();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // End-phone broadcasts are received only while the activity is started; onStop unregisters
        // the receiver.
        mEndPhoneWatcher.startWacth();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mEndPhoneWatcher.stopWatch();
    }

    @Override
    public void onUpdateAmbient() {
        super.onUpdateAmbient();
        Log.d(TAG, "onUpdateAmbient");
    }

    /**
     * An empty current node id sends nothing, so ticks that run while no node is set have no
     * effect.
     */
    public static void sendAskPhoneStateMsg(Context context) {
        String nodeId = NodesManager.getInstance(context).getCurrentNodeId();
        if (!nodeId.isEmpty()) {
            TransHelper.sendMessage(context.getApplicationContext(), nodeId, "/remote_call_control/message/ask_phone_state");
        }
    }

    /**
     * Runs on the executor's thread, not the main thread; it only reads the application context
     * and sends a message.
     */
    public class AskPhoneStateRunnable implements Runnable {

        @Override
        public void run() {
            sendAskPhoneStateMsg(getApplicationContext());
            Log.d(TAG, "AskPhoneStateRunnable.run");
        }
    }

    public MCallingConfig getMCallingConfig() {
        return mMCallingConfig;
    }

    /**
     * Removes the speaker page from the pager, hides the mute and hang-up indicators, and shows a
     * long toast; it does nothing before the adapter exists.
     */
    public void notifyHideSpeakerFragment() {
        if (mHandleCallGridPagerAdapter != null) {
            mHandleCallGridPagerAdapter.hideSpeakerFragment();
            // hide indicators
            mGridViewPager.findViewWithTag("mute_indicator").setVisibility(View.GONE);
            mGridViewPager.findViewWithTag("hangup_indicator").setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.remotecc_handlecall_switch_phone), Toast.LENGTH_LONG).show();
        }
    }
}
