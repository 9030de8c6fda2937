/*
 * Two checks used around the charging screen: whether the attached charger is fast, read from the
 * sticky battery broadcast, and whether the screen is on, read from PowerManager.
 */
package com.teltario.wear.charging;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.teltario.wear.app.WearApplication;

/**
 * Checks behind the watch's charging screen.
 */
public class Utils {

    /**
     * Chargers delivering at least this many microwatts count as fast chargers (7.5 W).
     */
    private static final long FAST_CHARGING_MICROWATTS = 7500000L;

    /**
     * Extras of the sticky battery intent, in microamperes and microvolts.
     */
    private static final String EXTRA_MAX_CHARGING_CURRENT = "max_charging_current";
    private static final String EXTRA_MAX_CHARGING_VOLTAGE = "max_charging_voltage";
    private static final int DEFAULT_CHARGING_VOLTAGE_MICRO_VOLT = 5000000;

    /**
     * True when the plugged charger is a fast one, judged from the maximum current and voltage the
     * battery service reports. Without a report it is false.
     */
    public static boolean getChargingState() {
        Context context = WearApplication.getAppContext();
        // Passing a null receiver only reads the last sticky battery broadcast; nothing is
        // registered, so nothing needs unregistering.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_PLUGGED is 0 while running on battery, so an unplugged watch never counts as fast
        // charging.
        if (battery == null || battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0) {
            return false;
        }
        // Read into longs so the product below cannot overflow int; a missing current stays -1 and
        // fails the check.
        long current = battery.getIntExtra(EXTRA_MAX_CHARGING_CURRENT, -1);
        long voltage = battery.getIntExtra(EXTRA_MAX_CHARGING_VOLTAGE, -1);
        if (voltage <= 0) {
            voltage = DEFAULT_CHARGING_VOLTAGE_MICRO_VOLT;
        }
        // Microamps / 1000 times microvolts / 1000 gives microwatts, e.g. 1500000 µA at the
        // default 5 V: 1500 * 5000 = 7500000, exactly the fast threshold.
        return current > 0 && (current / 1000) * (voltage / 1000) >= FAST_CHARGING_MICROWATTS;
    }

    /**
     * The charging screen is shown only while the watch screen is on, so plugging in a watch that
     * sleeps does not light it up.
     */
    public static boolean shouldShowCharging(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isInteractive();
    }
}
