/*
 * Robolectric tests that play both the watch and the phone side of the SOS flow in one process;
 * play switches which node counts as local and which as the peer. setUp attaches both peers and
 * seeds the SOS settings: one contact, the message, GPS and alarm on, and the watch-side
 * countdown, contacts and zenbo flags off. It also grants SMS and location permissions and sets
 * the SIM ready. Each test then repeats one pattern: act on one side, run TransService to push
 * queued messages out, switch roles with play, and deliver the messages to the other side's
 * listener service. sosTimedOut is the shared start, where the watch has already sent its alert.
 */
package com.teltario.wear.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datalayer.nodesmanager.NodesManagerSPUtils;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.services.WearDataListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The watch's SOS screen counts down and alerts the phone, which raises its alarm and texts the
 * contacts with the location; phone-side failures come back to the watch as a toast with vibration,
 * and cancelling on the watch closes the phone alarm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class EmergencyCallTest {
    /**
     * The Robolectric application, used as the context for every manager, shadow and service run
     * in these tests.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The host and node helpers are reset first, before any peer is attached or setting
        // written, because the managers below are reached through getInstance and keep state
        // across tests.
        Host.reset();
        NodesPlay.fresh();
        Node phone = WearableStandIn.attachPeer("phone-node", "Phone");
        Node watch = WearableStandIn.attachPeer("watch-node", "Watch");
        // Both attached peers are registered as wear nodes, so either one can be made the local
        // node or the current peer later.
        NodesManager.getInstance(app).updateWearNodes(Arrays.asList(phone, watch));
        // Waits for the node update above to take effect, so later play calls are not overtaken by
        // it.
        NodesPlay.await(app, false, "watch-node", "phone-node", "watch-node");
        // SEND_SMS and fine location are what the phone side needs to text the contacts and read a
        // GPS fix.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_FINE_LOCATION);
        // A ready SIM is the default; noSimComesBackToTheWatch switches it to absent after the
        // alert is sent.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        // One contact is stored; its number 0912345678 is the destination the first test expects
        // on the sent text.
        DataManager.getInstance(app).writeLocalSetting("watch-node", "m_sos", "sos_key_contacts",
                "{\"contacts\":[{\"mId\":1,\"mPhoneNumber\":\"0912345678\",\"mPhoneName\":\"Ann\"}]}");
        // The stored message is the text the sent SMS must start with.
        DataManager.getInstance(app).writeLocalSetting("watch-node", "m_sos", "message", "Help me");
        DataManager.getInstance(app).writeLocalSetting("watch-node", "m_sos", "show_gps", true);
        DataManager.getInstance(app).writeLocalSetting("watch-node", "m_sos", "show_alarm", true);
        // These watch-side flags are written as the string "false" with an empty node id;
        // countdownTickWhilePausedLeavesTheMusicVolume writes "true" to show_wear_countdown again.
        for (String off : new String[] {"show_wear_countdown", "show_conctacts", "show_zenbo"}) {
            WearDataManager.getInstance(app).writeLocalSetting("", "m_sos", off, "false");
        }
    }

    /** One process plays both devices: "we" are {@code local}, talking to {@code peer}. */
    private void play(String local, String peer) {
        // Both calls must run before either side acts, because the single app's stored local node
        // id and current node decide whose view the code takes.
        NodesManagerSPUtils.writeLocalNodeId(app, local);
        NodesManager.getInstance(app).setCurrentMyNode(peer);
    }

    /** The watch's SOS screen after its countdown ran out (the countdown's last tick). */
    private ActivityController<EmergencyMain> sosTimedOut() {
        play("watch-node", "phone-node");
        ActivityController<EmergencyMain> sos = Robolectric.buildActivity(EmergencyMain.class).setup();
        Host.idle();
        // Message 0 on the countdown handler stands for the countdown's last tick, which makes the
        // watch raise the alert.
        sos.get().setup1.handler.sendEmptyMessage(0);
        Host.idle();
        // Running TransService sends the alert queued on the watch out to the phone node.
        Host.runServices(TransService.class);
        return sos;
    }

    @Test
    public void sosTextsContactsWithLocationAndCancelClosesPhoneAlarm() throws Exception {
        ActivityController<EmergencyMain> sos = sosTimedOut();

        // From here the same process acts as the phone, which receives from the watch.
        play("phone-node", "watch-node");
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // GPS is enabled and given the fix 25.5, 121.25; these coordinates must appear in the map
        // link of the text.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.5);
        fix.setLongitude(121.25);
        shadowOf(locationManager).simulateLocation(fix);
        // Robolectric has no SMS service: a blank one lets SmsManager split texts as the platform does.
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDeepProxy(ISms.class));
        // The phone's listener handles the watch's alert and is expected to start the alarm
        // screen.
        Host.deliverMessages("phone-node", HandsetDataListenerService.class);
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(EmergencyAlarmActivity.class.getName(), alarm.getComponent().getClassName());
        // The alarm screen is built from the started intent so the test can later check that the
        // watch's cancel finishes it.
        EmergencyAlarmActivity alarmScreen = Robolectric.buildActivity(EmergencyAlarmActivity.class, alarm).setup().get();
        Host.runServices(GpsService.class);
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Polls up to 100 times at 100 ms, about 10 s in all, for a text to be sent.
        for (int i = 0; i < 100 && sms.getLastSentTextMessageParams() == null; i++) {
            Thread.sleep(100); // GpsService polls its fix every 5 s on its own thread
        }
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        assertNotNull(sent);
        assertEquals("0912345678", sent.getDestinationAddress());
        // The text must start with the message "Help me" and carry the link with the fix,
        // daddr=25.5,121.25.
        assertTrue(sent.getText(), sent.getText().startsWith("Help me") && sent.getText().contains("maps.google.com/maps?daddr=25.5,121.25"));

        // The phone's radio answers the send with "radio off": the watch vibrates and shows it.
        sent.getSentIntent().send(app, SmsManager.RESULT_ERROR_RADIO_OFF, null);
        // Idling lets the send result be handled; TransService then carries the failure report to
        // the watch.
        Host.idle();
        Host.runServices(TransService.class);
        play("watch-node", "phone-node");
        Host.deliverMessages("watch-node", WearDataListenerService.class);
        // The watch shows the radio-off string as a toast and vibrates for 400 ms.
        assertEquals(app.getString(R.string.em_abc_radio_off), ShadowToast.getTextOfLatestToast());
        assertEquals(400, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());

        // Cancel on the watch's "sent" screen closes the phone's alarm.
        sos.get().findViewById(R.id.em_text_state_dismiss).performClick();
        sos.pause(); // the system pauses the finishing screen
        // The cancel is sent to the phone, whose listener should then finish the alarm screen
        // built earlier.
        Host.runServices(TransService.class);
        play("phone-node", "watch-node");
        Host.deliverMessages("phone-node", HandsetDataListenerService.class);
        assertTrue(alarmScreen.isFinishing());
    }

    @Test
    public void dismissDuringCountdownSendsNothing() {
        play("watch-node", "phone-node");
        // The preload screen is the one whose dismiss button is tapped during the countdown.
        ActivityController<EmergencyMainPreload> sos = Robolectric.buildActivity(EmergencyMainPreload.class).setup();
        Host.idle();
        sos.get().findViewById(R.id.em_text_dissmiss).performClick();
        assertTrue(sos.get().isFinishing());
        // The screen is paused, stopped and destroyed before the last tick below, so the tick
        // lands on a destroyed screen.
        sos.pause().stop().destroy();
        sos.get().setup1.handler.sendEmptyMessage(0); // the countdown's last tick, queued before the tap
        Host.idle();
        Host.runServices(TransService.class);
        // Each message sent to the phone is checked; none may use a path under /emergency/.
        for (MessageEvent sent : WearableStandIn.getSentMessages("phone-node")) {
            assertFalse(sent.getPath(), sent.getPath().startsWith("/emergency/"));
        }
    }

    @Test
    public void countdownTickWhilePausedLeavesTheMusicVolume() {
        // The watch countdown is turned on here, unlike in setUp, so the countdown's sound path
        // runs.
        WearDataManager.getInstance(app).writeLocalSetting("", "m_sos", "show_wear_countdown", "true");
        // Every media data source gets empty media info, so the shadow media player can load it.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        AudioManager audio = app.getSystemService(AudioManager.class);
        // The music volume starts at 3, and both checks below expect it unchanged.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        play("watch-node", "phone-node");
        ActivityController<EmergencyMainPreload> sos = Robolectric.buildActivity(EmergencyMainPreload.class).setup();
        Host.idle();
        sos.pause();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        sos.get().setup1.handler.sendEmptyMessage(4); // the countdown ticks on behind the paused screen
        Host.idle();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void noSimComesBackToTheWatch() {
        sosTimedOut();
        // The SIM goes absent only after the watch has sent its alert, so the phone finds no SIM
        // while handling it.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        play("phone-node", "watch-node");
        Host.deliverMessages("phone-node", HandsetDataListenerService.class);
        // The phone's no-SIM report is pushed out to the watch, where the watch's listener turns
        // it into a toast.
        Host.runServices(TransService.class);
        play("watch-node", "phone-node");
        Host.deliverMessages("watch-node", WearDataListenerService.class);
        assertEquals(app.getString(R.string.em_abc_no_sim), ShadowToast.getTextOfLatestToast());
    }
}
