/*
 * Tests the handset side of a link to a robot app that the test itself plays. The robot package is
 * installed into the package manager, its answers are service starts to ZenBoService, and what the
 * app asks of it is read from the intents that Host.runServices returns. The first test follows
 * SOSActivity from the bind-status query through uploading the watch's connection id and state,
 * the "on" toggle, and a re-upload request. The second sends a stale and a fresh connection-info
 * item and expects only the fresh one at the robot's HelperService. Both first make the watch the
 * current node.
 */
package com.teltario.wear.main.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.google.android.gms.wearable.DataMap;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datalayer.nodesmanager.NodesManagerSPUtils;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.sos.NodesPlay;
import com.teltario.wear.sos.SOSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SOS settings ask the home-robot app for its bind status and upload the watch's connection
 * id; ZenBoService passes the robot app's answers back to the settings; a fresh fall item from the
 * watch is forwarded to the robot app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class RobotLinkTest {
    /**
     * Compared with the package of each started intent's component to pick out requests sent to
     * the robot app.
     */
    private static final String ROBOT = "com.teltario.robot.avatar";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The robot app answers with an intent to the exported ZenBoService; returns what it was asked since. */
    private Intent robotAsked(String answer) {
        // With null nothing is answered; the call only collects what the app has asked.
        if (answer != null) {
            app.startService(new Intent(answer).setClassName(app, ZenBoService.class.getName()).putExtra("response", "success"));
        }
        // Of the returned intents, only those aimed at the robot package count, and the last one
        // wins; the result is null if there are none.
        List<Intent> asked = Host.runServices(ZenBoService.class);
        Host.idle();
        Intent last = null;
        for (Intent intent : asked) {
            if (intent.getComponent() != null && ROBOT.equals(intent.getComponent().getPackageName())) {
                last = intent;
            }
        }
        return last;
    }

    @Test
    public void settingsLinkTheRobotThroughItsAnswers() throws Exception {
        Host.reset();
        NodesPlay.fresh();
        // The connection id expected later, "A1B2", is the last word of this peer's display name.
        Node watch = WearableStandIn.attachPeer("zenwatch-node", "ZenWatch 3 A1B2", "common_is_wear_device_2");
        NodesManager.getInstance(app).updateWearNodes(Arrays.asList(watch));
        NodesPlay.await(app, true, "zenwatch-node", "zenwatch-node");
        DataManager.getInstance(app).writeLocalSetting("zenwatch-node", "m_sos", "sos_key_contacts",
                "{\"contacts\":[{\"mId\":1,\"mPhoneNumber\":\"0912345678\",\"mPhoneName\":\"Ann\"}]}");
        // show_zenbo starts false, which is why the first upload reports state "off".
        DataManager.getInstance(app).writeLocalSetting("zenwatch-node", "m_sos", "show_zenbo", false);
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.SEND_SMS,
                Manifest.permission.ACCESS_FINE_LOCATION);
        PackageInfo robot = new PackageInfo();
        robot.packageName = ROBOT;
        robot.applicationInfo = new ApplicationInfo();
        robot.applicationInfo.packageName = ROBOT;
        // The robot package must exist before SOSActivity starts, since opening the screen already
        // sends it a request.
        shadowOf(app.getPackageManager()).installPackage(robot);

        SOSActivity sos = Robolectric.buildActivity(SOSActivity.class).setup().get();
        // Opening the screen on its own asks for the bind status, so no answer is sent on this
        // call.
        assertEquals("com.teltario.robot.avatar.intent.action.GET_BIND_STATUS", robotAsked(null).getAction());

        robotAsked("com.teltario.robot.avatar.intent.action.GET_BIND_STATUS_RESPONSE"); // bound, but not to this watch
        // After a bind-status answer that does not name this watch, the setup layout is shown.
        assertEquals(View.VISIBLE, sos.findViewById(R.id.target_zenbo_setup_layout).getVisibility());

        sos.findViewById(R.id.cb_zenbo_setup).performClick();
        // Ticking the setup box makes the app upload the connection id and state, with one array
        // element per id.
        Intent upload = robotAsked(null);
        assertEquals("com.teltario.robot.avatar.intent.action.UPLOAD_CONNECTIONID_AND_STATE", upload.getAction());
        assertArrayEquals(new String[] {"A1B2"}, upload.getStringArrayExtra("connectionid"));
        assertArrayEquals(new String[] {"off"}, upload.getStringArrayExtra("state"));

        robotAsked("com.teltario.robot.avatar.intent.action.UPLOAD_RESPONSE");
        // The upload answer hides the setup layout again.
        assertEquals(View.GONE, sos.findViewById(R.id.target_zenbo_setup_layout).getVisibility());
        sos.findViewById(R.id.cb_zenbo).performClick();
        // Ticking cb_zenbo flips the state to "on" and sends a new upload.
        assertArrayEquals(new String[] {"on"}, robotAsked(null).getStringArrayExtra("state"));

        // The robot app asks again for the ids (e.g. after it restarted).
        Intent again = robotAsked("com.teltario.robot.avatar.intent.action.NOTIFY_UPLOAD_CONNECTIONID");
        assertArrayEquals(new String[] {"A1B2"}, again.getStringArrayExtra("connectionid"));
    }

    @Test
    public void fallItemReachesTheRobotOnlyWhileFresh() throws Exception {
        Host.reset();
        NodesPlay.fresh();
        Node watch = WearableStandIn.attachPeer("zenwatch-node", "ZenWatch 3 A1B2", "common_is_wear_device_2");
        WearableStandIn.attachPeer("phone-node", "Phone");
        NodesManager.getInstance(app).updateWearNodes(Arrays.asList(watch));
        NodesPlay.await(app, true, "zenwatch-node", "zenwatch-node");
        NodesManagerSPUtils.writeLocalNodeId(app, "phone-node");
        DataManager.getInstance(app).writeLocalSetting("zenwatch-node", "m_sos", "show_zenbo", true);
        // One item 90000 ms old and one new. Each takes the whole path: sent as a data item,
        // carried by TransService, then delivered to HandsetDataListenerService.
        for (long age : new long[] {90000, 0}) { // the watch's SOS screen puts the item with its send time
            DataMap info = new DataMap();
            info.putString("connection_id", "A1B2");
            // Sent as an int but arrives at the robot as the string "4660".
            info.putInt("uuid", 4660);
            info.putLong("time", System.currentTimeMillis() - age);
            TransHelper.sendDataItem(app, "phone-node", "/emergency/connection_info", info);
            Host.runServices(TransService.class);
            Host.deliverDataItems("/emergency/connection_info", HandsetDataListenerService.class);
        }
        List<Intent> told = new ArrayList<Intent>();
        // With no class given, every start recorded so far is returned, and only intents for the
        // robot's HelperService are kept.
        for (Intent intent : Host.runServices()) {
            if (intent.getComponent() != null && "com.teltario.robot.avatar.service.HelperService".equals(intent.getComponent().getClassName())) {
                told.add(intent);
            }
        }
        // Exactly one: the 90-second-old item is dropped and the new one is forwarded.
        assertEquals(1, told.size());
        assertEquals("NOTIFICATION_FALLING", told.get(0).getStringExtra("category"));
        assertEquals("A1B2", told.get(0).getStringExtra("connectionid"));
        assertEquals("4660", told.get(0).getStringExtra("uuid"));
    }
}
