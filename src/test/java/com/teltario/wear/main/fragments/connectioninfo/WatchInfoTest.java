/*
 * Drives one round trip for the connection-info screen, and the one app process plays both
 * devices. MainActivity on the phone asks for watch info. The test then makes the app act as the
 * watch by switching its stored local node id, answers from a faked battery broadcast and storage
 * stats, and switches back to the phone to take the reply. Data items move only when
 * Host.runServices runs TransService and Host.deliverDataItems hands them to a listener service,
 * so each hop needs those calls in this order.
 */
package com.teltario.wear.main.fragments.connectioninfo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.widget.TextView;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.TestRuns;
import com.teltario.wear.datalayer.nodesmanager.NodesManagerSPUtils;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.main.MainActivity;
import com.teltario.wear.main.utils.MainSPUtils;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.services.WearDataListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Collections;

/** The phone's connection info asks the watch for battery and storage, the watch answers, the phone shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class WatchInfoTest {

    @Test
    public void watchAnswersAndPhoneShows() {
        TestRuns.reset();
        // The local node id goes both to the preferences and to WearableStandIn, so the app's node
        // bookkeeping and the wearable layer agree on which device this process is.
        NodesManagerSPUtils.writeLocalNodeId(RuntimeEnvironment.getApplication(), "phone-node");
        WearableStandIn.setLocalNodeId("phone-node");
        MainSPUtils.writeNeedOOBE(RuntimeEnvironment.getApplication(), false);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        Node watch = WearableStandIn.attachPeer("watch-node", "Watch", "common_is_wear_device_2");
        // Reporting the watch as connected makes it the current node, and that fires the
        // node-changed broadcast awaited next.
        Robolectric.buildService(HandsetDataListenerService.class).create().get()
                .onConnectedNodes(Collections.singletonList(watch));
        TestRuns.awaitBroadcast("watchmanager.intent.action.CURRENT.NODE.CHANGED"); // -> ask the watch
        // Sends the queued request; until TransService runs, nothing has left the phone side.
        Host.runServices(TransService.class);

        // From here the process answers as the watch. The request is handled under the watch's
        // node id, so it is read as arriving from the phone.
        NodesManagerSPUtils.writeLocalNodeId(RuntimeEnvironment.getApplication(), "watch-node");
        WearableStandIn.setLocalNodeId("watch-node");
        // Sticky, so a receiver registered later for ACTION_BATTERY_CHANGED still gets it; level
        // 57 over scale 100 is the "57% battery" asserted at the end.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Counts are in blocks: 1<<20 = 1048576 in total and 3<<18 = 786432 free and available, so
        // a quarter of the volume is used. That ratio becomes "1.0GB / 4.0GB".
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 3 << 18, 3 << 18); // 4 GB, 1 GB used
        Host.deliverDataItems("/main/dataitem/get_watch_info", WearDataListenerService.class);
        Host.runServices(TransService.class);

        // Back to the phone's id before delivering, so the reply is handled with the phone as the
        // local node.
        NodesManagerSPUtils.writeLocalNodeId(RuntimeEnvironment.getApplication(), "phone-node");
        Host.deliverDataItems("/main/dataitem/send_watch_info", HandsetDataListenerService.class);
        assertEquals("Connected", ((TextView) activity.findViewById(R.id.connectedTextView)).getText().toString());
        assertEquals("57% battery", ((TextView) activity.findViewById(R.id.batteryTextView)).getText().toString());
        assertEquals("1.0GB / 4.0GB", ((TextView) activity.findViewById(R.id.storageTextView)).getText().toString());
        screen.pause(); // ends the screen's watch-info polling thread
    }
}
