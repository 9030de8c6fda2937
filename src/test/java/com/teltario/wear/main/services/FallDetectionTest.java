/*
 * Turns on fall detection from the watch's SOS settings screen with sensitivity "2", runs
 * FallDetectionService, and feeds it sensor events. An event whose second value is 1 must start
 * nothing, and one with 3 must start EmergencyMain with the "falling" flag. The sensor is
 * registered before the screen and the service look it up, and the started-activity queue is
 * cleared before the readings so only their effects are seen.
 */
package com.teltario.wear.main.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.wearable.view.WearableListView;

import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.sos.EmergencyMain;
import com.teltario.wear.sos.SOSSettingPreload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Fall detection turned on in the watch's SOS settings; a fall reading within the sensitivity opens the SOS screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class FallDetectionTest {

    @Test
    public void fallOverSensitivityStartsSosScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Host.reset();
        // Settings are stored as strings in the m_sos module: fall display starts "false", so the
        // row click below turns it on.
        WearDataManager.getInstance(app).writeLocalSetting("", "m_sos", "show_fall", "false");
        WearDataManager.getInstance(app).writeLocalSetting("", "m_sos", "sensitivity", "2");
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        // Registered as a wake-up sensor before the service runs, so the service's lookup of this
        // sensor type finds it.
        Sensor fallSensor = ShadowSensor.newInstance(65643);
        shadowOf(fallSensor).setWakeUpFlag(true);
        sensors.addSensor(fallSensor);

        SOSSettingPreload settings = Robolectric.buildActivity(SOSSettingPreload.class).setup().get();
        Host.idle();
        WearableListView list = (WearableListView) settings.findViewById(R.id.listview);
        list.getChildAt(2).performClick(); // fall detection on
        // Runs the service start that the click requested, so its sensor listener is registered
        // before events are sent.
        Host.runServices(FallDetectionService.class);
        // Clears starts from the settings screen, so the null check below sees only what the first
        // reading caused.
        shadowOf(app).clearNextStartedActivities();

        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(fallSensor)
                .setValues(new float[] {0, 1}).setTimestamp(1).build()); // confidence 1: 3 off, beyond sensitivity 2
        assertNull(shadowOf(app).getNextStartedActivity());
        // Confidence 3 lies within sensitivity 2, so this reading opens the SOS screen. Timestamps
        // 1 and 2 keep the events in order.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(fallSensor)
                .setValues(new float[] {0, 3}).setTimestamp(2).build());
        Intent sos = shadowOf(app).getNextStartedActivity();
        assertEquals(EmergencyMain.class.getName(), sos.getComponent().getClassName());
        assertTrue(sos.getBooleanExtra("falling", false));
    }
}
