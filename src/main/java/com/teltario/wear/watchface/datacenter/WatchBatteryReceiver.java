package com.teltario.wear.watchface.datacenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Passes each ACTION_BATTERY_CHANGED to DataCenterHelper as a percentage and a charging flag,
 * read the same way DataCenterHelper reads the sticky intent.
 */
public class WatchBatteryReceiver extends BroadcastReceiver {

    public WatchBatteryReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level >= 0 && scale > 0) {
            DataCenterHelper.getInstance().onWatchBatteryChange(level * 100 / scale,
                    status == BatteryManager.BATTERY_STATUS_CHARGING);
        }
    }
}
