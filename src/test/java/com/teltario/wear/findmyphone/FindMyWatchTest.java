/*
 * Plays the find-my-watch round trip with both devices in one process. Each test starts fresh with
 * TwoDevices.start(), then switches sides with TwoDevices.play(PHONE) and play(WATCH). Whatever
 * TransService sends on one side is then delivered to the other side's listener service.
 * ringWatch() is the shared first half: it sends the settings toggle on as the phone and returns
 * the TwinklingActivity the watch opened. The order of steps matters: the sending side's services
 * must run before switching to the receiving side and delivering.
 */
package com.teltario.wear.findmyphone;

import static com.teltario.wear.findmyphone.TwoDevices.PHONE;
import static com.teltario.wear.findmyphone.TwoDevices.WATCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.services.WearDataListenerService;
import com.teltario.wear.utils.BroadcastSenderUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's "find my watch" toggle rings the watch (TwinklingActivity); dismissing it on the
 * watch tells the phone, which shows "search stopped" and resets its toggle; the toggle switched off
 * closes the watch's screen. A knock on the phone rings the watch too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class FindMyWatchTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Must run before each test, because the features keep process-wide instances that would
        // otherwise still hold an earlier test's application.
        TwoDevices.start();
    }

    @Test
    public void phoneRingsWatchAndWatchDismisses() {
        ActivityController<TwinklingActivity> twinkling = ringWatch();
        // A 70 px downward drag on the top view is the dismiss gesture, and the screen is expected
        // to finish straight away.
        TwoDevices.swipe(twinkling.get().findViewById(R.id.twinkling_top_view));
        assertTrue(twinkling.get().isFinishing());
        // The finishing screen is taken through pause and stop before the send services are
        // driven, in the order given.
        twinkling.pause().stop();
        Host.runServices(FindMyPhoneDataSendService.class, TransService.class);

        TwoDevices.play(PHONE);
        // The watcher is registered after the watch has sent its message but before delivery. It
        // should therefore record only what that message brings: a single false.
        List<Boolean> toggle = TwoDevices.settingsToggle(MainActivity.class);
        Host.deliverMessages(PHONE, HandsetDataListenerService.class);
        assertEquals(Collections.singletonList(false), toggle);
        // The phone also tells the user with the stop_search toast.
        assertEquals(app.getString(R.string.stop_search), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toggleOffClosesWatchScreen() {
        ActivityController<TwinklingActivity> twinkling = ringWatch();
        TwoDevices.play(PHONE);
        // The same settings broadcast as in ringWatch(), now with false, asks the watch to close
        // its ringing screen.
        BroadcastSenderUtils.sendActionBoradcastFromSettings(app, MainActivity.class.getName(), false);
        Host.runServices(TransService.class);

        TwoDevices.play(WATCH);
        Host.deliverMessages(WATCH, WearDataListenerService.class);
        assertTrue(twinkling.get().isFinishing());
    }

    @Test
    public void knockOnPhoneRingsWatch() {
        TwoDevices.play(PHONE);
        app.sendBroadcast(new Intent("com.teltario.wear.knockknock.DOKNOCKKNOCK"));
        Host.runServices(TransService.class);

        TwoDevices.play(WATCH);
        Host.deliverMessages(WATCH, WearDataListenerService.class);
        List<String> started = new ArrayList<String>(); // the flashlight takes the same knock
        // Every started activity is drained, since the knock also starts the flashlight and
        // TwinklingActivity need not come first. On failure the collected names are the assertion
        // message.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(TwinklingActivity.class.getName()));
    }

    /** The phone's settings toggle (FindMyPhoneHandsetReceiver) reaches the watch's listener. */
    private ActivityController<TwinklingActivity> ringWatch() {
        TwoDevices.play(PHONE);
        BroadcastSenderUtils.sendActionBoradcastFromSettings(app, MainActivity.class.getName(), true);
        Host.runServices(TransService.class);

        TwoDevices.play(WATCH);
        Host.deliverMessages(WATCH, WearDataListenerService.class);
        // Only the first started activity is taken here, and it must be TwinklingActivity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TwinklingActivity.class.getName(), started.getComponent().getClassName());
        // Opened undrawn with frames paused, because its pulsing circles would otherwise keep
        // main-looper idling from ever ending.
        return TwoDevices.openUndrawn(TwinklingActivity.class, started);
    }
}
