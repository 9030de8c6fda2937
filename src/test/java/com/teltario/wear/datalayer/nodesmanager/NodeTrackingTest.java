/*
 * Follows the phone's NodesManager as a watch joins and leaves through WearableStandIn. setUp
 * clears the singletons, gets NodesManager on the fresh application and waits out the start's node
 * search, so those broadcasts are done before a test begins. peersChanged clears the recorded
 * broadcasts, hands the connected list to a newly created HandsetDataListenerService and waits for
 * the broadcast that ends the update. The assertions then read NodesManager's state and the
 * recorded CONNECTING.CHANGED values.
 */
package com.teltario.wear.datalayer.nodesmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.TestRuns;
import com.teltario.wear.services.HandsetDataListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A watch connects and drops; NodesManager follows and sends the node broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class NodeTrackingTest {
    private NodesManager nodes;

    @Before
    public void setUp() {
        // reset comes first so that getInstance below is asked with the static field already
        // cleared.
        TestRuns.reset();
        nodes = NodesManager.getInstance(RuntimeEnvironment.getApplication());
        Host.idle();
        TestRuns.awaitBroadcast("watchmanager.intent.action.NODES.CHANGED"); // the phone's start looks for watches once
    }

    @Test
    public void peerConnectsThenDisconnects() {
        // Play services advertises what each side's app declares: the phone's own, the watch's under its qualifier.
        Context app = RuntimeEnvironment.getApplication();
        // Pins the phone's own capability list, so a change to that resource fails here rather
        // than later as a node that is never found.
        assertEquals("[common_is_handheld_device_2]", Arrays.toString(app.getResources().getStringArray(R.array.android_wear_capabilities)));
        Configuration onWatch = new Configuration(app.getResources().getConfiguration());
        // Only uiMode is changed, so resources resolve to the watch-qualified string array while
        // the rest of the configuration stays the phone's.
        onWatch.uiMode = Configuration.UI_MODE_TYPE_WATCH;
        Node watch = WearableStandIn.attachPeer("watch-node", "Watch",
                app.createConfigurationContext(onWatch).getResources().getStringArray(R.array.android_wear_capabilities));
        // A first connection is awaited up to CURRENT.NODE.CHANGED; NODES.CHANGED is then expected
        // to be among the broadcasts of that same update.
        peersChanged(Collections.singletonList(watch), "watchmanager.intent.action.CURRENT.NODE.CHANGED");
        assertEquals("watch-node", nodes.getCurrentNodeId());
        assertTrue(nodes.isCurrentNodeConnected());
        assertTrue(TestRuns.sent("watchmanager.intent.action.NODES.CHANGED"));
        assertTrue(connecting(true));

        WearableStandIn.detachPeer("watch-node");
        // With the list now empty, the update ends with CURRENT.NODE.CONNECTING.CHANGED; the node
        // stays listed, so getAllNodes still has one entry but it reads as disconnected.
        peersChanged(Collections.<Node>emptyList(), "watchmanager.intent.action.CURRENT.NODE.CONNECTING.CHANGED");
        assertFalse(nodes.isCurrentNodeConnected());
        assertEquals(1, nodes.getAllNodes().size());
        assertTrue(connecting(false));
    }

    @Test
    public void watchBackUnderNewIdKeepsItsEntry() {
        Node watch = WearableStandIn.attachPeer("watch-node", "Watch", "common_is_wear_device_2");
        peersChanged(Collections.singletonList(watch), "watchmanager.intent.action.CURRENT.NODE.CHANGED");
        WearableStandIn.detachPeer("watch-node");
        Node again = WearableStandIn.attachPeer("watch-node-2", "Watch", "common_is_wear_device_2");
        // Same display name under a new id: the test expects a single entry, with the current id
        // moved to watch-node-2 and connected.
        peersChanged(Collections.singletonList(again), "watchmanager.intent.action.NODES.CHANGED");
        assertEquals(1, nodes.getAllNodes().size());
        assertEquals("watch-node-2", nodes.getCurrentNodeId());
        assertTrue(nodes.isCurrentNodeConnected());
    }

    /** Play services tells the listener service; the update runs on a thread of its own and ends with lastAction. */
    private void peersChanged(List<Node> connected, String lastAction) {
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // A new service for each call, created but not bound; it gets a copy, so it receives a
        // mutable list rather than the immutable singletonList or emptyList.
        Robolectric.buildService(HandsetDataListenerService.class).create().get()
                .onConnectedNodes(new ArrayList<Node>(connected));
        Host.idle();
        TestRuns.awaitBroadcast(lastAction);
    }

    private boolean connecting(boolean value) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("watchmanager.intent.action.CONNECTING.CHANGED".equals(intent.getAction())
                    && intent.getBooleanExtra("extra_value_is_node_connecting", !value) == value) {
                return true;
            }
        }
        return false;
    }
}
