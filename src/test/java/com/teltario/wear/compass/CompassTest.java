/*
 * Carries a compass request across both sides inside one Robolectric application. A settings
 * broadcast for the compass toggle on the phone is pushed out by TransService and delivered to the
 * watch's listener service, which broadcasts a request to open the compass. The test then answers
 * as the compass app on the watch and carries that answer back to the phone, where the toggle list
 * must hold exactly one true. On each hop the sending side's services run before the other side's
 * messages are delivered.
 */
package com.teltario.wear.compass;

import static com.teltario.wear.findmyphone.TwoDevices.PHONE;
import static com.teltario.wear.findmyphone.TwoDevices.WATCH;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.findmyphone.TwoDevices;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.services.WearDataListenerService;
import com.teltario.wear.utils.BroadcastSenderUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The phone's compass toggle asks the watch's compass app to open; the app's answer comes back
 * to the toggle as "on".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class CompassTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TwoDevices.start();
    }

    @Test
    public void phoneOpensWatchCompass() {
        TwoDevices.play(PHONE);
        // The list collects the values the phone's toggle receives; it is taken before the
        // broadcast so the later answer lands in it.
        List<Boolean> toggle = TwoDevices.settingsToggle(CompassActivity.class);
        BroadcastSenderUtils.sendActionBoradcastFromSettings(app, CompassActivity.class.getName(), true);
        Host.runServices(TransService.class);

        TwoDevices.play(WATCH);
        Host.deliverMessages(WATCH, WearDataListenerService.class);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest recorded broadcast is the watch's request; an empty list would throw here and
        // fail the test.
        Intent ask = sent.get(sent.size() - 1);
        assertEquals("com.teltario.wear.compass", ask.getAction());
        assertEquals("open", ask.getStringExtra("action_para"));
        // Replies as the compass app on the watch side, with the same action_para value the
        // request carried.
        app.sendBroadcast(new Intent("com.teltario.wear.compassmicroapp").putExtra("action_para", "open"));
        Host.runServices(TransService.class);

        TwoDevices.play(PHONE);
        Host.deliverMessages(PHONE, HandsetDataListenerService.class);
        // Exactly one true must arrive: a false, or a second answer, fails the list equality.
        assertEquals(Arrays.asList(true), toggle);
    }
}
