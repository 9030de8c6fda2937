/*
 * Drives the flashlight round trip across both devices in one process. The phone's settings
 * broadcast goes through TransService to the watch's listener, which starts
 * FlashLightWearActivity. The watch's state reports go back to the phone's listener and end up in
 * the toggle list. Each hop runs TransService on the sender, plays the receiver, and delivers to
 * its listener service. Screen brightness is set to 100 before each test, so the restore after
 * closing is checked against a known value.
 */
package com.teltario.wear.flashlight;

import static com.teltario.wear.findmyphone.TwoDevices.PHONE;
import static com.teltario.wear.findmyphone.TwoDevices.WATCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.findmyphone.TwoDevices;
import com.teltario.wear.flashlight.activities.FlashLightActivity;
import com.teltario.wear.flashlight.activities.FlashLightWearActivity;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.services.WearDataListenerService;
import com.teltario.wear.utils.BroadcastSenderUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The phone's flashlight toggle opens the watch's light at full brightness, whose state comes back
 * to the toggle; switched off, the light closes and the brightness is restored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class, qualifiers = "watch")
public class FlashLightTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TwoDevices.start();
        // 100 differs from the light's 255, so both setting full brightness and restoring it can
        // be seen.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
    }

    @Test
    public void phoneTurnsWatchLightOnAndOff() {
        TwoDevices.play(PHONE);
        // Recorded from here on, but expected to hold only states reported back by the watch:
        // [true] after opening, then [true, false].
        List<Boolean> toggle = TwoDevices.settingsToggle(FlashLightActivity.class);
        BroadcastSenderUtils.sendActionBoradcastFromSettings(app, FlashLightActivity.class.getName(), true);
        Host.runServices(TransService.class);

        TwoDevices.play(WATCH);
        Host.deliverMessages(WATCH, WearDataListenerService.class);
        Intent started = shadowOf(app).getNextStartedActivity();
        // setup() draws the screen, which works here because this test never pauses the
        // choreographer.
        ActivityController<FlashLightWearActivity> light = Robolectric.buildActivity(FlashLightWearActivity.class, started).setup();
        // After idling, the light's screen has raised brightness to the full 255.
        Host.idle();
        assertEquals(255, brightness());
        // Sends the watch's "on" report back to the phone.
        Host.runServices(TransService.class);

        TwoDevices.play(PHONE);
        Host.deliverMessages(PHONE, HandsetDataListenerService.class);
        assertEquals(Arrays.asList(true), toggle);
        BroadcastSenderUtils.sendActionBoradcastFromSettings(app, FlashLightActivity.class.getName(), false);
        Host.runServices(TransService.class);

        TwoDevices.play(WATCH);
        Host.deliverMessages(WATCH, WearDataListenerService.class);
        assertTrue(light.get().isFinishing());
        // The finishing screen is taken through to destroy; only after that is brightness back at
        // 100.
        light.pause().stop().destroy();
        assertEquals(100, brightness());
        // Sends the watch's "off" report back, which becomes the second toggle entry.
        Host.runServices(TransService.class);

        TwoDevices.play(PHONE);
        Host.deliverMessages(PHONE, HandsetDataListenerService.class);
        assertEquals(Arrays.asList(true, false), toggle);
    }

    private int brightness() {
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }
}
