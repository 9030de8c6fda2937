package com.teltario.wear.watchface.dataprocess.userTask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import com.teltario.wear.watchface.hub.IMyMediator;

/**
 * Sends the phone's battery level in percent and whether it is charging, each time either changes.
 * The battery broadcast is listened to from run() until stop().
 */
public class getPhoneBattery extends UserTask {
    private static final String TAG = "getPhoneBattery";
    public static int mTaskNum = 0;
    private int lastBattery = ConstValue.MIN_INT;
    private boolean lastIsCharging = false;
    private BroadcastReceiver mBatteryReceiver = null;

    public getPhoneBattery(IMyMediator myMediator) {
        super(myMediator);
    }

    @Override
    public int getResponseType() {
        return ConstValue.TaskType.GET_PHONE_BATTERY;
    }

    /**
     * The battery broadcast is sticky, so registering returns the current state at once.
     */
    @Override
    public void run() {
        Context context = mMyMediator.getContext().getApplicationContext();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent current;
        if (mBatteryReceiver == null) {
            mBatteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    onBatteryChanged(intent);
                }
            };
            current = context.registerReceiver(mBatteryReceiver, filter);
        } else {
            current = context.registerReceiver(null, filter);
        }
        if (current != null) {
            onBatteryChanged(current);
        }
    }

    @Override
    public void stop() {
        if (mBatteryReceiver != null) {
            try {
                mMyMediator.getContext().getApplicationContext().unregisterReceiver(mBatteryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mBatteryReceiver = null;
        }
    }

    /**
     * Only BATTERY_STATUS_CHARGING counts as charging, as on the watch side.
     */
    private synchronized void onBatteryChanged(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return;
        }
        int battery = level * 100 / scale;
        boolean isCharging = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                == BatteryManager.BATTERY_STATUS_CHARGING;
        Log.d(TAG, "battery=" + battery + " charging=" + isCharging);
        if (battery != lastBattery || isCharging != lastIsCharging) {
            lastBattery = battery;
            lastIsCharging = isCharging;
            ResponseData data = ResponseData.getInstance();
            data.setPhoneBattery(battery);
            data.setPhoneBatteryStatus(isCharging);
            send(data);
        }
    }
}
