/*
 * Sends the wear app's trigger and leave theater-mode broadcasts in turn. Each must write
 * Settings.Global THEATER_MODE_ON, "1" for trigger and "0" for leave, and leaving must also create
 * a wake lock. Host.idle after each broadcast lets the receiver run before the setting is read.
 */
package com.teltario.wear.main.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.teltario.wear.Host;
import com.teltario.wear.app.WearApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

/** The trigger and leave broadcasts set and clear the theater-mode setting; leaving wakes the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class TheaterModeTest {

    @Test
    public void triggerSetsAndLeaveClearsTheaterMode() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted first, because writing a global setting needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);

        app.sendBroadcast(new Intent("com.teltario.wear.TriggerTheaterMode"));
        Host.idle();
        assertEquals("1", Settings.Global.getString(app.getContentResolver(), Settings.Global.THEATER_MODE_ON));

        app.sendBroadcast(new Intent("com.teltario.wear.LeaveTheaterMode"));
        Host.idle();
        assertEquals("0", Settings.Global.getString(app.getContentResolver(), Settings.Global.THEATER_MODE_ON));
        // Checks only that a wake lock was created at some point, not that it is still held.
        assertTrue(ShadowPowerManager.getLatestWakeLock() != null);
    }
}
