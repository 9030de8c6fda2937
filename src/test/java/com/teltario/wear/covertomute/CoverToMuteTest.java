/*
 * Checks the cover-to-mute alarm path between the phone and a watch. setUp stores, for the watch,
 * that the feature is on and that alarm_option is false. Each test starts the phone's alarm
 * through alarmOnWatch, which carries it to the watch and opens AlarmActivity without drawing it.
 * The watch's swipe or sensor event is then carried back by TransService, and the phone's listener
 * service must broadcast the clock app's snooze or dismiss action. The last test goes the other
 * way: the phone's ALARM_DONE must finish the watch's screen.
 */
package com.teltario.wear.covertomute;

import static com.teltario.wear.findmyphone.TwoDevices.PHONE;
import static com.teltario.wear.findmyphone.TwoDevices.WATCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;

import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.findmyphone.TwoDevices;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.services.WearDataListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

/**
 * The clock app's alarm opens the alarm screen on a watch with cover-to-mute on; a swipe there
 * snoozes the phone's alarm (the option set for that watch), and so does covering the watch; the alarm
 * ending closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class CoverToMuteTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TwoDevices.start();
        DataManager.getInstance(app).writeLocalSetting(WATCH, "m_covertomute", "model_enable", true);
        // With alarm_option false the swipe test expects a snooze;
        // coverOnWatchDismissesPhoneAlarmAsStored rewrites it as true and expects a dismiss.
        DataManager.getInstance(app).writeLocalSetting(WATCH, "m_covertomute", "alarm_option", false);
    }

    @Test
    public void swipeOnWatchSnoozesPhoneAlarm() {
        // Brightness mode starts as manual, so the two checks below show the alarm screen leaves
        // it manual both while finishing and after teardown.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        ActivityController<AlarmActivity> alarm = alarmOnWatch();
        TwoDevices.swipe(alarm.get().findViewById(R.id.twinkling_top_view));
        assertTrue(alarm.get().isFinishing());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        // Runs pause, stop and destroy so the screen's teardown has happened before the second
        // brightness check.
        alarm.pause().stop().destroy();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        Host.runServices(TransService.class);

        TwoDevices.play(PHONE);
        // Clears earlier broadcasts, so the last one recorded after delivery is the phone's
        // reaction and not the START_ALARM sent before.
        shadowOf(app).clearBroadcastIntents();
        Host.deliverMessages(PHONE, HandsetDataListenerService.class);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.teltario.deskclock.ALARM_SNOOZE", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void coverOnWatchDismissesPhoneAlarmAsStored() {
        DataManager.getInstance(app).writeLocalSetting(WATCH, "m_covertomute", "alarm_option", true);
        // The sensor is added before alarmOnWatch, so it is already present when the watch's alarm
        // screen opens.
        Sensor cover = ShadowSensor.newInstance(Sensor.TYPE_DEVICE_PRIVATE_BASE + 1);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(cover);
        alarmOnWatch();
        // A single reading of 1 goes to every registered listener; with alarm_option true the
        // phone must dismiss rather than snooze.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(cover, new float[] {1}).build());
        Host.runServices(TransService.class);

        TwoDevices.play(PHONE);
        shadowOf(app).clearBroadcastIntents();
        Host.deliverMessages(PHONE, HandsetDataListenerService.class);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.teltario.deskclock.ALARM_DISMISS", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void alarmDoneClosesWatchScreen() {
        ActivityController<AlarmActivity> alarm = alarmOnWatch();
        TwoDevices.play(PHONE);
        // ALARM_DONE is sent as the phone; the screen should finish only after the watch's
        // delivery below.
        app.sendBroadcast(new Intent("com.teltario.deskclock.ALARM_DONE"));
        Host.runServices(TransService.class);

        TwoDevices.play(WATCH);
        Host.deliverMessages(WATCH, WearDataListenerService.class);
        assertTrue(alarm.get().isFinishing());
    }

    /** The clock app's alarm broadcast on the phone reaches the watch's listener. */
    private ActivityController<AlarmActivity> alarmOnWatch() {
        TwoDevices.play(PHONE);
        app.sendBroadcast(new Intent("com.teltario.voiceagent.START_ALARM"));
        Host.runServices(TransService.class);

        TwoDevices.play(WATCH);
        Host.deliverMessages(WATCH, WearDataListenerService.class);
        // getNextStartedActivity takes the watch's started intent off Robolectric's queue, so each
        // call of this helper consumes one.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
        // The screen is opened from the very intent the listener started, so that intent's extras
        // reach it.
        return TwoDevices.openUndrawn(AlarmActivity.class, started);
    }
}
