/*
 * Checks the phone-side forgot-phone warning against the main looper's virtual clock. setUp
 * attaches one watch, reports it connected through HandsetDataListenerService and switches the
 * module on. Each test detaches the watch and reports an empty node list. The looper is then
 * advanced by fixed amounts, so the delayed warning either fires or is cancelled by the watch
 * coming back. peersChanged waits for the last broadcast of each update because the node update
 * runs on a thread of its own.
 */
package com.teltario.wear.forgotphonewarning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Vibrator;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.TestRuns;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.utils.DataManagerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Forgot-phone warning: with the switch on, a watch that stays disconnected 3 s gives the
 * warning toast and two vibrations; one back within 3 s gives none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class ForgotPhoneWarningTest {
    private Application app;
    private Node watch;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestRuns.reset();
        Host.idle();
        TestRuns.awaitBroadcast("watchmanager.intent.action.NODES.CHANGED"); // the phone's start looks for watches once
        watch = WearableStandIn.attachPeer("watch-node", "Watch", "common_is_wear_device_2");
        // The watch is made the current node before the module is switched on.
        peersChanged(Collections.singletonList(watch), "watchmanager.intent.action.CURRENT.NODE.CHANGED");
        DataManagerUtils.writeModuleEnable(app, "module_name_forgot_phone_warning", true);
    }

    @Test
    public void watchGoneFor3SecondsWarns() {
        WearableStandIn.detachPeer("watch-node");
        peersChanged(Collections.<Node>emptyList(), "watchmanager.intent.action.CURRENT.NODE.CONNECTING.CHANGED");
        // Right after the drop nothing is shown yet; the warning waits for its delay.
        assertNull(ShadowToast.getLatestToast());

        // 3000 ms of main-looper time reaches the delay, so the toast appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(app.getString(R.string.dw_disconnected_message), ShadowToast.getTextOfLatestToast());
        // The first vibration lasts 400 ms. After a further 600 ms the second one, of 200 ms, has
        // started.
        assertEquals(400, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(200, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void watchBackWithin3SecondsGivesNoWarning() {
        WearableStandIn.detachPeer("watch-node");
        peersChanged(Collections.<Node>emptyList(), "watchmanager.intent.action.CURRENT.NODE.CONNECTING.CHANGED");
        // Only 1000 ms pass before the watch returns, inside the 3 s window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        WearableStandIn.attachPeer("watch-node", "Watch", "common_is_wear_device_2");
        // The same Node object is reported as connected again.
        peersChanged(Collections.singletonList(watch), "watchmanager.intent.action.CURRENT.NODE.CONNECTING.CHANGED");

        // Another 3000 ms brings the clock to 4000 ms after the drop, past the original deadline.
        // No toast and no vibration means the return cancelled the warning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
    }

    /** Play services tells the listener service; the update runs on a thread of its own and ends with lastAction. */
    private void peersChanged(List<Node> connected, String lastAction) {
        // Broadcasts already recorded are cleared, so the wait below looks only at ones this
        // update sends.
        shadowOf(app).clearBroadcastIntents();
        // A new service instance is created each time, and it is given a copy of the list.
        Robolectric.buildService(HandsetDataListenerService.class).create().get().onConnectedNodes(new ArrayList<Node>(connected));
        Host.idle();
        TestRuns.awaitBroadcast(lastAction);
    }
}
