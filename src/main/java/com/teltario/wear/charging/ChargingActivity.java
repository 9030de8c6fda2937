/*
 * Shows the battery percentage while the watch charges and, when the starting intent says so, a
 * fast-charging line. onCreate inflates the views, applies the intent's flag, then registers one
 * receiver for battery changes and power disconnection. That receiver keeps the percentage current
 * and finishes the screen when power is pulled. A new start while the screen is up only re-reads
 * the flag, and onDestroy unregisters the receiver that onCreate registered, so the two must stay
 * paired.
 */
package com.teltario.wear.charging;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltario.watchmanager.R;

/**
 * Watch charging screen, started by ChargingUtils when a charger is plugged in. It shows the
 * battery level and, for the "is_fastcharging" extra, the fast-charging line. A tap or pulling
 * the charger closes it.
 */
public class ChargingActivity extends Activity {

    private TextView mLevelView;
    private TextView mFastChargingView;

    /**
     * One receiver serves both actions in the filter built in onCreate: a disconnect ends the
     * screen, and any other intent is treated as a battery update.
     */
    private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                finish();
            } else {
                updateLevel(intent);
            }
        }
    };

    private void updateLevel(Intent battery) {
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A missing level reads as -1 and is skipped, keeping the last shown text; the percentage
        // uses integer division, e.g. level 45 of scale 50 gives 45 * 100 / 50 = 90.
        if (level >= 0 && scale > 0) {
            mLevelView.setText(getString(R.string.charging_level, level * 100 / scale));
        }
    }

    private void updateFastCharging(Intent intent) {
        boolean isFastCharging = intent.getBooleanExtra("is_fastcharging", false);
        // GONE rather than INVISIBLE, so a missing or false extra leaves no blank space in the
        // layout.
        mFastChargingView.setVisibility(isFastCharging ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charging_activity);
        mLevelView = (TextView) findViewById(R.id.charging_level);
        mFastChargingView = (TextView) findViewById(R.id.charging_fast);
        findViewById(R.id.charging_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        updateFastCharging(getIntent());

        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // The battery broadcast is sticky, so the level shows at once.
        Intent battery = registerReceiver(mBatteryReceiver, filter);
        if (battery != null) {
            updateLevel(battery);
        }
    }

    /**
     * SINGLE_TOP brings a new start here while the screen is already shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the flag is refreshed; the level keeps coming from the receiver registered in
        // onCreate.
        updateFastCharging(intent);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBatteryReceiver);
        super.onDestroy();
    }
}
