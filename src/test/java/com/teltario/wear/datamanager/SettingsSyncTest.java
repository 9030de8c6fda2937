/*
 * Runs both sides of the settings and device-info exchange in one process. The side is switched by
 * rewriting the local node id through NodesManagerSPUtils, and through WearableStandIn as well
 * where messages are routed. Each hop writes or sends on one side and runs TransService, with
 * GetDeviceInfoService where needed. The id is then switched and the other side's listener service
 * takes the data item or message by its path. setUp clears the singletons and attaches both nodes
 * with no capabilities.
 */
package com.teltario.wear.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.TestRuns;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManagerSPUtils;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.services.WearDataListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A setting written on one side reaches the other side's store and raises action_value_changed there;
 * the phone asks a newly connected watch for its device info and stores the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class SettingsSyncTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TestRuns.reset();
        // These attach without capabilities; connectedWatchSendsItsDeviceInfo attaches watch-node
        // again with the wear capability when it needs the phone to find a watch.
        WearableStandIn.attachPeer("watch-node", "Watch");
        WearableStandIn.attachPeer("phone-node", "Phone");
    }

    @Test
    public void phoneSettingReachesWatchAndBack() {
        NodesManagerSPUtils.writeLocalNodeId(context, "phone-node");
        // The phone's write is keyed by the watch's node id, and TransService runs while the
        // phone's id is still the local one.
        DataManager.getInstance(context).writeSetting("watch-node", "m_sos", "show_wear_alarm", "false");
        Host.runServices(TransService.class);

        NodesManagerSPUtils.writeLocalNodeId(context, "watch-node");
        Host.deliverDataItems("/datamanager/dataitem/update", WearDataListenerService.class);
        // The default true would come back had the data item not been stored, so false shows the
        // update arrived.
        assertEquals("false", WearDataManager.getInstance(context).getSetting("watch-node", "m_sos", "show_wear_alarm", "true"));
        assertTrue(valueChanged("show_wear_alarm"));

        // The reverse trip stores under the same watch-node key and reaches the phone on the
        // wear_update path.
        WearDataManager.getInstance(context).writeSetting("watch-node", "m_phonepler", "wifi_state", "on");
        Host.runServices(TransService.class);
        NodesManagerSPUtils.writeLocalNodeId(context, "phone-node");
        Host.deliverDataItems("/datamanager/dataitem/wear_update", HandsetDataListenerService.class);
        // The default is off, so on shows the watch's value reached the phone's DataManager.
        assertEquals("on", DataManager.getInstance(context).getSetting("watch-node", "m_phonepler", "wifi_state", "off"));
    }

    @Test
    public void connectedWatchSendsItsDeviceInfo() {
        NodesManagerSPUtils.writeLocalNodeId(context, "phone-node");
        WearableStandIn.setLocalNodeId("phone-node");
        WearableStandIn.attachPeer("watch-node", "Watch", "common_is_wear_device_2");
        Host.idle(); // the phone's start finds the watch: CONNECTING.CHANGED -> NodeChangeReceiver
        // Waiting for the broadcast named in the comment above gives its receiver the chance to
        // act before the two services are run.
        TestRuns.awaitBroadcast("watchmanager.intent.action.CONNECTING.CHANGED");
        Host.runServices(GetDeviceInfoService.class, TransService.class);

        NodesManagerSPUtils.writeLocalNodeId(context, "watch-node");
        WearableStandIn.setLocalNodeId("watch-node");
        // The first message delivered to the watch must be the getinfo request; get(0) throws if
        // none was delivered.
        assertEquals("/datamanager/message/getinfo",
                Host.deliverMessages("watch-node", WearDataListenerService.class).get(0).getPath());
        Host.runServices(TransService.class);

        NodesManagerSPUtils.writeLocalNodeId(context, "phone-node");
        Host.deliverDataItems("/datamanager/dataitem/deviceinfo", HandsetDataListenerService.class);
        DataManager.NodeInfo info = DataManager.getInstance(context).getNodeInfo("watch-node");
        assertNotNull(info);
        // Checks a field of the stored answer, not only that an entry exists.
        assertEquals(35, info.sdkVersion);
        assertTrue(DeviceInfoHepler.hasDevInfo(context, "watch-node"));
    }

    @Test
    public void watchWithoutStoredInfoIsAskedForIt() {
        NodesManagerSPUtils.writeLocalNodeId(context, "watch-node");
        WearableStandIn.setLocalNodeId("watch-node");
        // The watch sends checkdevinfo to phone-node, and this test stores no info for watch-node
        // on the phone, so the phone is expected to answer with getinfo.
        TransHelper.sendMessage(context, "phone-node", "/datamanager/message/checkdevinfo");
        Host.runServices(TransService.class);

        NodesManagerSPUtils.writeLocalNodeId(context, "phone-node");
        WearableStandIn.setLocalNodeId("phone-node");
        Host.deliverMessages("phone-node", HandsetDataListenerService.class);
        Host.runServices(TransService.class);
        // Only the newest message to watch-node is checked, so any earlier messages to it do not
        // matter.
        List<MessageEvent> asked = WearableStandIn.getSentMessages("watch-node");
        assertFalse(asked.isEmpty());
        assertEquals("/datamanager/message/getinfo", asked.get(asked.size() - 1).getPath());
    }

    private boolean valueChanged(String key) {
        // a copy, taken under the list's lock: the node update started by the phone's start may be sending meanwhile
        List<Intent> sent = new java.util.ArrayList<Intent>(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
        for (Intent intent : sent) {
            // Both the action and the key extra must match, so a value change for another setting
            // does not count.
            if ("action_value_changed".equals(intent.getAction()) && key.equals(intent.getStringExtra("key"))) {
                return true;
            }
        }
        return false;
    }
}
