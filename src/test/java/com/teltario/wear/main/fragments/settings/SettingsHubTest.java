/*
 * Checks the handset settings tab: each list's adapter must hold MSettingItem entries in a fixed
 * order, compared by simple class name. setUp attaches a watch peer and waits until it is current
 * before building MainActivity, so the tab is built for a connected watch. tearDown pauses the
 * screen to stop its polling thread. The test then works three kinds of row: a switch that stores
 * a module flag and is synced to the watch side, a toggle that broadcasts a settings action, and
 * an image that starts an activity.
 */
package com.teltario.wear.main.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.TestRuns;
import com.teltario.wear.datalayer.nodesmanager.NodesManagerSPUtils;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.main.MainActivity;
import com.teltario.wear.main.fragments.settings.model.MSettingItem;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.main.utils.MainSPUtils;
import com.teltario.wear.services.WearDataListenerService;
import com.teltario.wear.sos.SOSActivity;
import com.teltario.wear.utils.DataManagerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings tab lists the manifest's settings items by group; switch, action toggle and row act. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class SettingsHubTest {
    /**
     * Held as a field so tearDown pauses the same controller that setUp built.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity activity;

    @Before
    public void setUp() {
        TestRuns.reset();
        WearableStandIn.attachPeer("watch-node", "Watch", "common_is_wear_device_2");
        Host.idle();
        // Must come before the activity is built, so the screen starts with the watch already
        // current.
        TestRuns.awaitBroadcast("watchmanager.intent.action.CURRENT.NODE.CHANGED");
        MainSPUtils.writeNeedOOBE(RuntimeEnvironment.getApplication(), false);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        // Runs work the activity posted during setup before the test reads its lists.
        Host.idle();
    }

    @After
    public void tearDown() {
        screen.pause(); // ends the screen's watch-info polling thread
    }

    @Test
    public void listsItemsAndActs() {
        assertEquals(Arrays.asList("PersonalizeSettingActivity", "SOSActivity", "LocalModeActivity",
                "WatchUnlockSettingActivity"), names(R.id.generalListView));
        // cover to mute needs the clock app, the compass an "anthias" watch
        assertEquals(Arrays.asList("RemoteCallControlActivity", "ForgotPhoneWarningActivity"),
                names(R.id.phoneHelperListView));
        assertEquals(Arrays.asList("MainActivity", "FlashLightActivity"), names(R.id.toolsListView));

        // Position 1 of the phone-helper list is ForgotPhoneWarningActivity, as the order asserted
        // above shows; its switch writes the module flag locally at once.
        row(R.id.phoneHelperListView, 1).findViewById(R.id.mySwitch).performClick();
        assertTrue(DataManagerUtils.readModuleEnable(activity, "module_name_forgot_phone_warning", false));
        // The flag reaches the watch only after TransService sends the queued item and it is
        // delivered to WearDataListenerService while the local node id names the watch.
        Host.runServices(TransService.class);
        NodesManagerSPUtils.writeLocalNodeId(activity, "watch-node");
        Host.deliverDataItems("/datamanager/dataitem/update", WearDataListenerService.class);
        // On the watch side the value is kept per node, module and key as the string "true", and
        // the default "false" is returned if nothing arrived.
        assertEquals("true", WearDataManager.getInstance(activity)
                .getSetting("watch-node", "module_name_forgot_phone_warning", "model_enable", "false"));

        // Position 0 of the tools list is the findmyphone package's MainActivity, which is why the
        // extra is compared with that fully qualified name and not this package's MainActivity.
        row(R.id.toolsListView, 0).findViewById(R.id.toggleButton).performClick();
        Intent action = lastBroadcast("watchmanager.intent.action.settings.action");
        assertEquals(com.teltario.wear.findmyphone.MainActivity.class.getName(),
                action.getStringExtra("extra_key_settings_activity_name"));
        assertTrue(action.getBooleanExtra("extra_key_settings_action_start", false));

        // Position 1 of the general list is SOSActivity; tapping its image starts that screen, not
        // a broadcast.
        row(R.id.generalListView, 1).findViewById(R.id.settingImageView).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SOSActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Asks the adapter for a new view (null convertView) instead of reading an on-screen child, so
     * the row exists whether or not the ListView has laid it out, and its listeners are the
     * adapter's own.
     */
    private View row(int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Returns the last broadcast with the given action, or null when none was sent.
     */
    private Intent lastBroadcast(String action) {
        Intent found = null;
        // a copy, taken under the list's lock: the node update started by the screen's resume may be sending meanwhile
        for (Intent intent : new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    /**
     * The greedy pattern ".*\\." strips everything up to the last dot, so "a.b.SOSActivity"
     * becomes "SOSActivity". An item that is not an MSettingItem fails the cast.
     */
    private List<String> names(int listId) {
        ListAdapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((MSettingItem) adapter.getItem(i)).getActivityName().replaceAll(".*\\.", ""));
        }
        return names;
    }
}
