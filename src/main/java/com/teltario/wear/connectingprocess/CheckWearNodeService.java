/*
 * Polls for wear nodes while the handset knows none and Bluetooth is on. onCreate starts a
 * single-threaded schedule that runs UpdateNodesRunnable at once and then again 10 seconds after
 * each run ends. Each run either refreshes the node list through HandsetDataListenerService or
 * stops the service once needCheck turns false. onStartCommand repeats the same check, so a start
 * request with nothing to poll ends at once; the static helpers start and stop the service by
 * explicit intent.
 */
package com.teltario.wear.connectingprocess;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.teltario.wear.datalayer.app.MyApplicationBase;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.main.utils.BluetoothUtils;
import com.teltario.wear.services.HandsetDataListenerService;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CheckWearNodeService extends Service {
    private static final String TAG = "CheckWearNodeService";
    /**
     * Delay in milliseconds between the end of one poll and the start of the next.
     */
    public static final int FIXED_DELAY_HANDSHAKE = 10000;

    private ScheduledExecutorService mScheduledExecutorService;
    private ScheduledFuture<?> mScheduledFuture;
    private boolean mIsFirstTime = true;

    private final String WatchManager_App_Name = "com.teltario.watchmanager";

    public class UpdateNodesRunnable implements Runnable {
        public void run() {
            // Runs on the executor thread, so the service stops itself from there as soon as a
            // node is known or Bluetooth goes off.
            if (!needCheck(CheckWearNodeService.this)) {
                CheckWearNodeService.this.stopSelf();
            } else {
                HandsetDataListenerService.updateWearNodes(MyApplicationBase.getGoogleApiClient());

                mIsFirstTime = false;
                Log.d(TAG, "UpdateNodesRunnable,run");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

        mScheduledExecutorService = new ScheduledThreadPoolExecutor(1);
        mScheduledFuture = mScheduledExecutorService.scheduleWithFixedDelay(new UpdateNodesRunnable(), 0, FIXED_DELAY_HANDSHAKE, TimeUnit.MILLISECONDS);
        mIsFirstTime = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling with interruption ends the repeating poll when the service is destroyed.
        mScheduledFuture.cancel(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed while polling is
        // still needed.
        int startResult = START_STICKY;

        if (!needCheck(this)) {
            stopSelf();
            startResult = super.onStartCommand(intent, flags, startId);
        }
        return startResult;
    }

    public static void startCheckWearNodesService(Context context) {
        Intent intentService = new Intent();
        intentService.setClass(context, CheckWearNodeService.class);
        context.startService(intentService);
    }

    public static void stopCheckWearNodesService(Context context) {
        Intent intentService = new Intent();
        intentService.setClass(context, CheckWearNodeService.class);
        context.stopService(intentService);
    }

    /**
     * Check if need to do polling node or stop it.
     * Polling is needed while no wear node is known and Bluetooth is on.
     *
     * @return boolean. false: need to stop polling. true: doing polling.
     */
    public static boolean needCheck(Context context) {
        boolean needCheck = false;

        // Both conditions are read fresh on each call, e.g. one known node or Bluetooth being off
        // gives false.
        if (NodesManager.getInstance(context.getApplicationContext()).getAllNodes().size() <= 0
                && BluetoothUtils.isBluetoothOpen(context)) {
            needCheck = true;
        }

        return needCheck;
    }
}
