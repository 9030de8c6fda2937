/*
 * Robolectric tests of the SOS settings on both sides, run in one process; the phone-node and
 * watch-node roles are switched by rewriting the local node id through NodesManagerSPUtils. setUp
 * attaches one watch peer, makes it the connected and current node, and takes the watch's
 * WearDataManager. syncToWatch then carries queued TransService work across as data items. The
 * phone test drives SOSActivity through contact picking, the message and the switches, and checks
 * both stores and the start and stop of fall detection. The watch test clicks SOSSettingPreload's
 * rows and the sensitivity picker.
 */
package com.teltario.wear.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.wearable.view.WearableListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datalayer.nodesmanager.NodesManagerSPUtils;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.main.services.FallDetectionService;
import com.teltario.wear.services.WearDataListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone's SOS screen stores the contacts, message, GPS and fall switch and tells the watch,
 * which starts or stops fall detection; the watch's SOS list changes its alarm, countdown and fall
 * sensitivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class SosSetupTest {
    private Application app;
    private WearDataManager watchStore;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both resets come before any node setup; fresh must precede the NodesManager.getInstance
        // call below, or that call would return a manager holding an earlier test's context.
        Host.reset();
        NodesPlay.fresh();
        Node watch = WearableStandIn.attachPeer("watch-node", "Watch", "common_is_wear_device_2");
        // Phone is the default role; the steps that act as the watch switch to watch-node only
        // while they run and then switch back.
        NodesManagerSPUtils.writeLocalNodeId(app, "phone-node");
        NodesManager.getInstance(app).updateWearNodes(Arrays.asList(watch));
        // Waits until watch-node is the only connected node and then makes it current, so settings
        // written under watch-node reach this peer.
        NodesPlay.await(app, true, "watch-node", "watch-node");
        watchStore = WearDataManager.getInstance(app);
    }

    /** Sends what the phone queued and hands the synced setting to the watch. */
    private void syncToWatch() {
        // TransService runs while the role is still phone, so its queued sends become data items;
        // only then is the id switched so that WearDataListenerService takes the items as the
        // watch. The phone role is restored for the steps that follow.
        Host.runServices(TransService.class);
        NodesManagerSPUtils.writeLocalNodeId(app, "watch-node");
        Host.deliverDataItems("/datamanager/dataitem/update", WearDataListenerService.class);
        NodesManagerSPUtils.writeLocalNodeId(app, "phone-node");
    }

    @Test
    public void phoneSetupStoresAndTellsTheWatch() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.SEND_SMS,
                Manifest.permission.ACCESS_FINE_LOCATION);
        DataManager phoneStore = DataManager.getInstance(app);
        // Known starting values written before the activity is built: empty contacts and message,
        // fall off, GPS on, so each later click has a known result.
        phoneStore.writeLocalSetting("watch-node", "m_sos", "sos_key_contacts", "");
        phoneStore.writeLocalSetting("watch-node", "m_sos", "show_fall", false);
        phoneStore.writeLocalSetting("watch-node", "m_sos", "show_gps", true);
        phoneStore.writeLocalSetting("watch-node", "m_sos", "message", "");
        ActivityController<SOSActivity> controller = Robolectric.buildActivity(SOSActivity.class).setup();
        SOSActivity sos = controller.get();
        Host.idle();
        sos.findViewById(R.id.sos_introduce_next).performClick(); // intro, then the settings
        // Runs the fragment change at once so the settings views looked up below exist.
        sos.getFragmentManager().executePendingTransactions();

        ((ContactViewGroup) sos.findViewById(R.id.em_text_contacts)).getChildAt(0).performClick();
        // Tapping the first contact slot must start a pick for result; its request intent is kept
        // so it can be answered below.
        Intent pick = shadowOf(sos).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(sos.getContentResolver()).setCursor(Phone.CONTENT_URI, new BaseCursor() { // the contacts app's row
            final String[] columns = {Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME, Phone.TYPE};
            final String[] values = {"0912345678", "Ann", String.valueOf(Phone.TYPE_MOBILE)};
            @Override public int getColumnIndex(String column) { return Arrays.asList(columns).indexOf(column); }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int i) { return values[i]; }
            @Override public void close() { }
        });
        // Answers the pick with a phone data URI, id 7; the one-row cursor registered for
        // Phone.CONTENT_URI supplies the row, whose number must reach the stored contacts.
        shadowOf(sos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(Phone.CONTENT_URI, 7)));
        assertTrue(phoneStore.getSetting("watch-node", "m_sos", "sos_key_contacts", "").contains("0912345678"));
        syncToWatch();
        // The watch's store is read with an empty node id, as in all of its reads in this test.
        assertTrue(watchStore.getSetting("", "m_sos", "sos_key_contacts", "").contains("0912345678"));

        ((EditText) sos.findViewById(R.id.editText)).setText("Help me");
        sos.findViewById(R.id.cb_gps).performClick();
        // Each click flips its switch: GPS from true to false and fall from false to true, as the
        // later checks expect.
        sos.findViewById(R.id.cb_fall).performClick();
        syncToWatch();
        assertEquals("true", watchStore.getSetting("", "m_sos", "show_fall", ""));
        NodesManagerSPUtils.writeLocalNodeId(app, "watch-node");
        // As the watch, the pending message is handled; the TransService run that follows returns
        // the intents it started, and fall detection must be among them.
        Host.deliverMessages("watch-node", WearDataListenerService.class); // fall detection starts on the watch
        List<String> started = new ArrayList<String>();
        for (Intent intent : Host.runServices(TransService.class)) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(FallDetectionService.class.getName()));
        NodesManagerSPUtils.writeLocalNodeId(app, "phone-node");
        // A second click turns fall detection off again, and the phone sends it before the message
        // is handled.
        sos.findViewById(R.id.cb_fall).performClick();
        Host.runServices(TransService.class);
        Host.deliverMessages("watch-node", WearDataListenerService.class); // and stops there
        // getNextStoppedService returns the earliest stop not yet read, so this checks the first
        // stop recorded in the test.
        assertEquals(FallDetectionService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        controller.pause(); // stores the message and switches in the background
        // Polls at most 50 times, 20 ms apart, about one second; the asserts below then report
        // whatever was stored.
        for (int i = 0; i < 50 && !"Help me".equals(phoneStore.getSetting("watch-node", "m_sos", "message", "")); i++) {
            Thread.sleep(20);
        }
        assertEquals("Help me", phoneStore.getSetting("watch-node", "m_sos", "message", ""));
        // GPS started on and was clicked once, so it reads back as the string false.
        assertEquals("false", phoneStore.getSetting("watch-node", "m_sos", "show_gps", ""));
    }

    @Test
    public void watchListChangesAlarmCountdownAndSensitivity() {
        // The watch keeps these settings as strings; alarm on, countdown off, fall off and
        // sensitivity 2 give each click below a known starting point.
        watchStore.writeLocalSetting("", "m_sos", "show_wear_alarm", "true");
        watchStore.writeLocalSetting("", "m_sos", "show_wear_countdown", "false");
        watchStore.writeLocalSetting("", "m_sos", "show_fall", "false");
        watchStore.writeLocalSetting("", "m_sos", "sensitivity", "2");
        SOSSettingPreload settings = Robolectric.buildActivity(SOSSettingPreload.class).setup().get();
        Host.idle();
        WearableListView list = (WearableListView) settings.findViewById(R.id.listview);
        // One click each on the first two rows inverts the alarm and countdown values written
        // above.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertEquals("false", watchStore.getSetting("", "m_sos", "show_wear_alarm", ""));
        assertEquals("true", watchStore.getSetting("", "m_sos", "show_wear_countdown", ""));

        list.getChildAt(2).performClick(); // fall detection on: the open list shows the sensitivity row at once
        // The row text is the title and the level name joined by one space; the level written
        // above must display as the medium wording.
        assertEquals(app.getString(R.string.activity_target_sensitivity_title) + " " + app.getString(R.string.activity_target_medium_sensitive),
                ((TextView) list.getChildAt(3).findViewById(R.id.text_info)).getText().toString());
        list.getChildAt(3).performClick();
        // The sensitivity row starts SensitivityOptionActivity for result; the test builds that
        // activity from the same intent and hands its result code and intent back by hand.
        Intent ask = shadowOf(settings).getNextStartedActivityForResult().intent;
        SensitivityOptionActivity options = Robolectric.buildActivity(SensitivityOptionActivity.class, ask).setup().get();
        Host.idle();
        ((WearableListView) options.findViewById(R.id.listview)).getChildAt(0).performClick(); // most sensitive
        shadowOf(settings).receiveResult(ask, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        // Picking the first option stores level 4.
        assertEquals("4", watchStore.getSetting("", "m_sos", "sensitivity", ""));
    }
}
