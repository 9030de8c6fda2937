/*
 * Robolectric tests of face editing between phone and watch in one process. watchSide and
 * phoneSide switch both the stored local node id and WearableStandIn's local node;
 * Host.runServices turns queued sends into data items; deliver hands the new items under a path to
 * the listener service of the side now acting. setUp starts Supreme on the watch and files its
 * report on the phone. Each test then changes the face, its colour, a global setting or its
 * widgets on the phone and checks the watch's EventCenter config, the drawn frame or the phone's
 * PhoneSettingDataStore. tearDown stops the face and deletes the module files.
 */
package com.teltario.wear.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.TestRuns;
import com.teltario.wear.datalayer.nodesmanager.NodesManagerSPUtils;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.services.WearDataListenerService;
import com.teltario.wear.watchface.communication.WatchFaceDataCommingListener;
import com.teltario.wear.watchface.communication.WatchFaceDataSendService;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.Faces;
import com.teltario.wear.watchface.ui.typeBase.EventCenter;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfigParser;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The phone picks and customises the watch's face (WatchFacesEditActivity,
 * PersonalizeSettingActivity); MyMediator -> Communication sends it; the watch's
 * WatchFaceDataCommingListener saves it and switches or redraws the face; the face's answer updates
 * the phone's PhoneSettingDataStore.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFacePhoneEditTest {
    private static final int SUPREME = 53;
    private static final int MONARCH = 54;
    private Context app;
    /**
     * Module archives put in place by setUp; tearDown deletes each one.
     */
    private final List<File> zips = new ArrayList<File>();
    /**
     * Paths already handed over by deliver; each path is delivered once per test, so a later call
     * passes only newer items.
     */
    private final Set<String> delivered = new HashSet<String>();
    /**
     * The running face; it is replaced when the watch switches and stopped in tearDown.
     */
    private Faces face;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Faces.reset(false);
        // The static array would otherwise keep the switch ids that the phone requested in earlier
        // tests.
        WatchFaceDataCommingListener.mSwitchIdByPhoneArray.clear();
        Node watch = WearableStandIn.attachPeer("watch-node", "Watch", "common_is_wear_device_2");
        WearableStandIn.attachPeer("phone-node", "Phone");
        // The phone learns of the watch through onConnectedNodes; waiting for the current-node
        // broadcast makes sure the watch is current before anything is sent.
        Robolectric.buildService(HandsetDataListenerService.class).create().get()
                .onConnectedNodes(new ArrayList<Node>(Collections.singletonList(watch)));
        TestRuns.awaitBroadcast("watchmanager.intent.action.CURRENT.NODE.CHANGED");
        zips.add(Faces.putPackagedModule(SUPREME, false));
        zips.add(Faces.putPackagedModule(MONARCH, false));

        // the watch runs Supreme and reports it; the phone files the answer under the watch
        watchSide();
        face = Faces.start(SUPREME, 320);
        // WatchFaceDataSendService queues the face's report and TransService sends it, in that
        // order, so the report exists before phoneSide delivers it.
        Host.runServices(WatchFaceDataSendService.class, TransService.class);
        phoneSide();
        // Reports from the face travel under the path with wear in it to the phone's
        // HandsetDataListenerService; the phone's configs go to WearDataListenerService on the
        // watch.
        deliver("/watchface/data/wear/watchfaceconfig", HandsetDataListenerService.class);
        assertEquals(SUPREME, PhoneSettingDataStore.getInstance(app).getCurrentWatchIDByNodeId("watch-node"));
    }

    @After
    public void tearDown() {
        face.stop();
        for (File zip : zips) {
            zip.delete();
        }
    }

    @Test
    public void faceChosenOnThePhoneIsSwitchedOnTheWatch() throws Exception {
        WatchFacesEditActivity edit = Robolectric.buildActivity(WatchFacesEditActivity.class).setup().get();
        // Picking Monarch records it for the watch on the phone at once, before the watch has
        // answered.
        tapFace(edit, MONARCH);
        Host.runServices(TransService.class);
        assertEquals(MONARCH, PhoneSettingDataStore.getInstance(app).getCurrentWatchIDByNodeId("watch-node"));

        // the watch saves the config and asks the system for Monarch
        watchSide();
        deliver("/watchface/data/watchfaceconfig", WearDataListenerService.class);
        // lastBroadcast keeps the latest match, so any earlier switch broadcast is not the one
        // checked.
        Intent switchTo = lastBroadcast("com.google.android.wearable.watchface.action.SET_WATCH_FACE_PRIVILEGED");
        assertEquals(ConstValue.WATCH_FACE_COMPONENT_NAME[MONARCH],
                ((ComponentName) switchTo.getParcelableExtra("watch_face_component")).getClassName());
        // The listener notes the switch the phone asked for, keyed by face id; the checks after
        // the switch show that Monarch's own report removes the entry.
        assertEquals(MONARCH, WatchFaceDataCommingListener.mSwitchIdByPhoneArray.get(MONARCH));

        // the system switches; Monarch reports itself as the phone's switch
        face.stop();
        face = Faces.start(MONARCH, 320);
        Host.runServices(WatchFaceDataSendService.class, TransService.class);
        // A negative indexOfKey means the entry is gone once Monarch has started and reported.
        assertTrue(WatchFaceDataCommingListener.mSwitchIdByPhoneArray.indexOfKey(MONARCH) < 0);
        phoneSide();
        deliver("/watchface/data/wear/watchfaceconfig", HandsetDataListenerService.class);
        assertEquals(MONARCH, PhoneSettingDataStore.getInstance(app).getCurrentWatchIDByNodeId("watch-node"));
    }

    @Test
    public void colourAndGlobalSettingsFromThePhoneReachTheFace() throws Exception {
        assertEquals(0xfff48fb1, face.frame.getPixel(4, 4)); // Supreme, colour 1
        WatchFacesEditActivity edit = Robolectric.buildActivity(WatchFacesEditActivity.class).setup().get();
        ViewGroup colours = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.colorlist)).getChildAt(0);
        // The first child of the colour list holds the swatches; index 1 is the second colour,
        // read back below as colour 1 in the config.
        colours.getChildAt(1).performClick();
        Host.runServices(TransService.class);

        watchSide();
        deliver("/watchface/data/watchfaceconfig", WearDataListenerService.class);
        // Idles so the face redraws before its frame is sampled.
        Host.idle();
        assertEquals(1, EventCenter.getConfig(SUPREME).getColor());
        assertEquals(0xfffbc02d, face.frame.getPixel(4, 4)); // redrawn in colour 2

        // global setting: temperature in Fahrenheit
        phoneSide();
        PersonalizeSettingActivity settings = Robolectric.buildActivity(PersonalizeSettingActivity.class).setup().get();
        // the other scale picked, then cancelled; OK on the reopened dialog keeps the scale it shows
        boolean celsius = PhoneSettingDataStore.getInstance(app).getGlobalConfig().getIsCTemperature();
        settings.findViewById(R.id.id_setting_temperature_scale_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) dialog.findViewById(R.id.id_temperature_radiogroup))
                .check(celsius ? R.id.radio_temperature_f : R.id.radio_temperature_c);
        // Cancel must leave the stored scale alone, so the reopened dialog shows it again and OK
        // keeps it as it was.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        settings.findViewById(R.id.id_setting_temperature_scale_layout).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(celsius, PhoneSettingDataStore.getInstance(app).getGlobalConfig().getIsCTemperature());

        settings.findViewById(R.id.id_setting_temperature_scale_layout).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) dialog.findViewById(R.id.id_temperature_radiogroup)).check(R.id.radio_temperature_f);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.runServices(TransService.class);

        watchSide();
        deliver("/watchface/data/global/watchfaceconfig", WearDataListenerService.class);
        // The watch's global config, read from its stored preferences and parsed, must now say
        // Fahrenheit.
        assertFalse(GlobalConfigParser.parser(DataCenterHelper.getInstance().getGlobalConfigFromSp()).getIsCTemperature());
        assertEquals(1, EventCenter.getConfig(SUPREME).getCTemperatureValue()); // copied into the face's config
    }

    @Test
    public void widgetsPickedOnThePhoneAreSavedForTheFace() throws Exception {
        // The face's selected widget names before the change, for the check that the phone's pick
        // differs.
        String before = Arrays.toString(items(EventCenter.getConfig(SUPREME)));
        PersonalizeViewWatchActivity personalize = Robolectric.buildActivity(PersonalizeViewWatchActivity.class,
                new Intent().putExtra("nodeId", "watch-node")).setup().get();
        GridView basic = (GridView) personalize.findViewById(R.id.basicGridView);
        int pick = 0;
        for (int i = 0; i < basic.getAdapter().getCount(); i++) {
            // Takes the first item whose icon type is not 3; if every item has type 3, pick stays
            // at index 0.
            if (((PersonalizeInfo) basic.getAdapter().getItem(i)).getIconType() != 3) {
                pick = i; // selected ones get unselected, idle ones selected
                break;
            }
        }
        // The item's view is built from the adapter and passed to performItemClick with the
        // position as both position and id.
        basic.performItemClick(basic.getAdapter().getView(pick, null, basic), pick, pick);
        Host.runServices(TransService.class);
        // The phone's stored list for Supreme on the watch after the tap is what the face must end
        // up with.
        String[] chosen = PhoneSettingDataStore.getInstance(app).getConfigByNodeId("watch-node", SUPREME);

        watchSide();
        deliver("/watchface/data/watchfaceconfig", WearDataListenerService.class);
        // Widgets are compared by their names through items, not by raw ids.
        assertEquals(Arrays.toString(chosen), Arrays.toString(items(EventCenter.getConfig(SUPREME))));
        assertNotEquals(before, Arrays.toString(chosen));
    }

    private static String[] items(SingleConfig1 config) {
        // Maps each selected id to its string through the same config, keeping the selection
        // order.
        int[] selected = config.getSelectItems();
        String[] names = new String[selected.length];
        for (int i = 0; i < selected.length; i++) {
            names[i] = config.getSelectedString(selected[i]);
        }
        return names;
    }

    /** Taps face {@code id} in the edit screen's grids (found by its name). */
    private static void tapFace(WatchFacesEditActivity edit, int id) {
        // The face is found by the name shown under it: every grid in the window is walked, each
        // item view is built from its adapter, and the image of the first match is clicked.
        String name = StaticHelper.getWatchName(edit, id);
        List<View> grids = new ArrayList<View>();
        collectGrids(edit.getWindow().getDecorView(), grids);
        for (View view : grids) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                View item = grid.getAdapter().getView(i, null, grid);
                if (name.equals(((TextView) item.findViewById(R.id.grid_watch)).getText().toString())) {
                    item.findViewById(R.id.grid_img).performClick();
                    Host.idle();
                    return;
                }
            }
        }
        throw new AssertionError("no grid shows " + name);
    }

    private static void collectGrids(View view, List<View> grids) {
        // A GridView with an adapter is collected and not searched further; one without an adapter
        // falls to the ViewGroup branch like any other container.
        if (view instanceof GridView && ((GridView) view).getAdapter() != null) {
            grids.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectGrids(((ViewGroup) view).getChildAt(i), grids);
            }
        }
    }

    private void watchSide() {
        // The preference the program reads and WearableStandIn's local node are switched together,
        // so sends and reads agree on which side is acting.
        NodesManagerSPUtils.writeLocalNodeId(app, "watch-node");
        WearableStandIn.setLocalNodeId("watch-node");
    }

    private void phoneSide() {
        NodesManagerSPUtils.writeLocalNodeId(app, "phone-node");
        WearableStandIn.setLocalNodeId("phone-node");
    }

    /** Plays Play services: hands the data items under the prefix not handed before to the service. */
    private void deliver(String prefix, Class<? extends WearableListenerService> to) {
        List<DataItem> items = new ArrayList<DataItem>();
        for (DataItem item : WearableStandIn.getDataItems()) {
            String path = item.getUri().getPath();
            // Only paths below the prefix match, e.g. prefix /watchface/data/watchfaceconfig takes
            // /watchface/data/watchfaceconfig/x but not /watchface/data/wear/watchfaceconfig/x;
            // Set.add returns false for a path seen before, which skips it.
            if (path.startsWith(prefix + "/") && delivered.add(path)) {
                items.add(item);
            }
        }
        // Fails when the expected send never happened, instead of calling the service with no
        // events.
        assertFalse("nothing sent under " + prefix, items.isEmpty());
        // Each call creates a new service instance and hands it all matched items as one batch of
        // changed events, then idles so their effects are done before the caller checks.
        Robolectric.buildService(to).create().get()
                .onDataChanged(WearableStandIn.dataEvents(DataEvent.TYPE_CHANGED, items.toArray(new DataItem[0])));
        Host.idle();
    }

    private Intent lastBroadcast(String action) {
        Intent found = null;
        // Scans every broadcast sent so far and keeps the last one with the action.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        assertNotNull(action, found);
        return found;
    }
}

