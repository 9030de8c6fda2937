/*
 * Checks the phone's main screen with one attached watch. setUp lets the application's start find
 * the watch and make it current. The test stores the watch's info, marks first run as done, opens
 * MainActivity and checks the name, tabs and info panel. It then drops the watch through
 * HandsetDataListenerService and advances the main looper to see the disconnected popup. The
 * screen is paused at the end.
 */
package com.teltario.wear.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.TestRuns;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.main.utils.MainSPUtils;
import com.teltario.wear.services.HandsetDataListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/** The phone's main screen for the current watch, and its popup when the watch drops. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class MainScreenTest {
    @Before
    public void setUp() {
        TestRuns.reset();
        WearableStandIn.attachPeer("watch-node", "Watch", "common_is_wear_device_2");
        Host.idle(); // the phone's start finds the watch and makes it the current one
        // Waiting for the current-node broadcast means MainActivity opens with a current watch
        // already chosen.
        TestRuns.awaitBroadcast("watchmanager.intent.action.CURRENT.NODE.CHANGED");
    }

    @Test
    public void showsCurrentWatchThenDisconnectedPopup() {
        // The stored name "My Watch" for watch-node is what the title must then show.
        DataManager.getInstance(RuntimeEnvironment.getApplication())
                .insertNodeInfo("watch-node", "My Watch", "swift", "", 25, 0);
        // Marks the first-run flow as done, so the main screen itself is what opens.
        MainSPUtils.writeNeedOOBE(RuntimeEnvironment.getApplication(), false);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        // Lets work posted during setup finish before the screen is inspected.
        Host.idle();

        assertEquals("My Watch", ((TextView) activity.findViewById(R.id.watchNameTextView)).getText().toString());
        TabWidget tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
        assertEquals("My watch", ((TextView) tabs.getChildTabViewAt(0).findViewById(R.id.indicatorTextView)).getText().toString());
        assertEquals("Tools", ((TextView) tabs.getChildTabViewAt(1).findViewById(R.id.indicatorTextView)).getText().toString());
        assertTrue(activity.getFunctionsFragment().isAdded());
        assertTrue(activity.isDeviceInfoSynced());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.info_container).getVisibility());

        WearableStandIn.detachPeer("watch-node");
        // An empty connected list is what the listener gets once the watch has dropped.
        Robolectric.buildService(HandsetDataListenerService.class).create().get().onConnectedNodes(new ArrayList<Node>());
        Host.idle();
        TestRuns.awaitBroadcast("watchmanager.intent.action.CURRENT.NODE.CONNECTING.CHANGED");
        // 600 ms of main-looper time lets the popup's delayed show run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.failLayout).getVisibility());
        screen.pause(); // ends the screen's watch-info polling thread
    }
}
