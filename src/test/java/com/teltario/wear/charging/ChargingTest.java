package com.teltario.wear.charging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.main.services.BatteryListeningService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Plugging a fast charger plays the charging sound and opens the charging screen showing fast charging. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class ChargingTest {

    @Test
    public void plugInPlaysSoundAndShowsFastCharging() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        battery(0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        Host.runServices(BatteryListeningService.class);
        Host.idle();

        battery(BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        Intent started = null;
        for (int i = 0; i < 250 && (started == null || !playing(players)); i++) {
            Thread.sleep(20);
            Host.idle();
            started = started != null ? started : shadowOf(app).getNextStartedActivity();
        }

        assertTrue(playing(players));
        assertEquals(R.raw.usb_pp, players.get(0).getSourceResId());
        assertNotNull(started);
        ChargingActivity screen = Robolectric.buildActivity(ChargingActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.charging_fast).getVisibility());
    }

    private static boolean playing(List<ShadowMediaPlayer> players) {
        return !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED;
    }

    /** The battery service's sticky broadcast; this charger gives 2 A at 5 V. */
    private void battery(int plugged, int status) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra("max_charging_current", plugged == 0 ? 0 : 2000000)
                .putExtra("max_charging_voltage", 5000000));
        Host.idle();
    }
}
