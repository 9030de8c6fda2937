/*
 * Keeps a battery watcher running for the service's lifetime and shows a ChargingUtils toast on
 * every battery change. The watcher is registered in onCreate and unregistered in onDestroy. The
 * service asks the system to restart it and also restarts itself when destroyed.
 */
package com.teltario.wear.main.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.teltario.wear.main.Utils.ChargingUtils;

public class BatteryListeningService extends Service {
    private static final String TAG = "BatteryListeningService";

    private BatteryChangedWatcher mBatteryChangedWatcher;

    /**
     * Called on each ACTION_BATTERY_CHANGED broadcast, including the sticky one delivered at
     * registration.
     */
    private BatteryChangedWatcher.BatteryChangedListener mBatteryChangedListener = new BatteryChangedWatcher.BatteryChangedListener() {
        public void onBatteryChanged() {
            ChargingUtils.showToastForBatteryListeningService(
                    BatteryListeningService.this);
        }
    };

    /**
     * Any exception from startService is swallowed, so a failed start leaves no trace.
     */
    public static void startBatteryListeningService(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, BatteryListeningService.class);
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mBatteryChangedWatcher = new BatteryChangedWatcher(this);
        mBatteryChangedWatcher.setListener(mBatteryChangedListener);
        mBatteryChangedWatcher.startWacth();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mBatteryChangedWatcher.stopWatch();

        // restart itself so battery changes keep being observed
        startBatteryListeningService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed. The
        // watcher starts in onCreate, not here, so repeated start commands add no receivers.
        return START_STICKY;
    }
}
