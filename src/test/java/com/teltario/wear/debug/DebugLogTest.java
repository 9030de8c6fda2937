/*
 * Holds two independent checks, each on its own application. The watch test sets up a debug build
 * and taps the flashlight screen ten times to enable DebugActivity. It then binds
 * FallDetectionService by hand, uses the debug screen's buttons to switch on debug mode and record
 * one fall-sensor event, and polls the sensor folder until the written line appears. The phone
 * test writes one WatchManagerLog line and reads it back from the app's data directory.
 */
package com.teltario.wear.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.teltario.wear.Host;
import com.teltario.wear.datalayer.TestRuns;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.datalayer.log.WatchManagerLog;
import com.teltario.wear.flashlight.activities.FlashLightWearActivity;
import com.teltario.wear.main.services.FallDetectionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The hidden debug screen, its sensor recording on the watch, and the phone's file log. */
@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {

    /** The gesture counts only on a debug build, which the flashlight screen reads once, when its class loads. */
    @Test
    @Config(application = WearApplication.class, qualifiers = "watch",
            instrumentedPackages = "com.teltario.wear.flashlight.activities.FlashLightWearActivity")
    public void flashlightGestureEnablesDebugScreenThatRecordsSensorData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestRuns.reset();
        // Build type and product are set before FlashLightWearActivity is first built, since the
        // instrumented class reads them once when it loads.
        ShadowBuild.setType("userdebug");
        ShadowSystemProperties.override("ro.build.product", "swift");
        FlashLightWearActivity flashlight = Robolectric.buildActivity(FlashLightWearActivity.class).setup().get();
        // Ten ACTION_UP events at (10, 10), each with down and event time equal to now; the toast
        // and the component state after the loop show the taps enabled the debug screen.
        for (int i = 0; i < 10; i++) {
            long now = SystemClock.uptimeMillis();
            flashlight.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        assertEquals("Debug Mode", ShadowToast.getTextOfLatestToast());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, DebugActivity.class)));

        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Marked as a wake-up sensor before it is added, so a lookup that asks for the wake-up
        // variant of this type finds it.
        Sensor fall = org.robolectric.shadows.ShadowSensor.newInstance(65643);
        shadowOf(fall).setWakeUpFlag(true);
        shadowOf(sensors).addSensor(fall);
        // The storage permissions let the recording create its file under the sensor folder; the
        // wake lock permission is granted alongside.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK);
        // the system's part: the bound service and its start
        ServiceController<FallDetectionService> service = Robolectric.buildService(FallDetectionService.class).create();
        // Robolectric does not bind a service by itself; registering the service's onBind result
        // for its component lets DebugActivity's bindService receive it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FallDetectionService.class), service.get().onBind(null));
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // Idling lets the queued service connection reach the activity before its buttons are
        // clicked.
        Host.idle();

        debug.findViewById(com.teltario.watchmanager.R.id.debug_btn).performClick();
        // startCommand with start id 1 runs the start that the debug button leads to, after which
        // isDebug must be true.
        service.startCommand(0, 1);
        assertTrue(service.get().isDebug());
        // The first click starts recording and the second stops it, with one event in between;
        // isRecordingLog false shows the pair toggled back.
        debug.findViewById(com.teltario.watchmanager.R.id.log_btn).performClick();
        // The values are 0, 4, 1.5 and 2.5; the expected line begins with timestamp 1234 followed
        // by only the last three values with six decimals, 4.000000, 1.500000 and 2.500000.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(fall, new float[] {0, 4, 1.5f, 2.5f})
                .setTimestamp(1234).build());
        debug.findViewById(com.teltario.watchmanager.R.id.log_btn).performClick();
        assertTrue(!service.get().isRecordingLog());

        String recorded = "";
        // The file is written asynchronously: this polls up to 100 times 50 ms apart, about five
        // seconds, reads only the first file found and stops once a line carries the timestamp.
        for (int i = 0; i < 100 && !recorded.contains("1234\t"); i++) {
            Thread.sleep(50);
            File[] files = new File(AsyncFileWriter.SENSOR_FOLDER).listFiles((dir, name) -> name.endsWith("_FallDetection.txt"));
            recorded = files == null || files.length == 0 ? ""
                    : new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(recorded, recorded.startsWith("1234\t4.000000\t1.500000\t2.500000"));
    }

    @Test
    @Config(application = HandsetApplication.class)
    public void phoneFileLogIsWrittenUnderAppData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WatchManagerLog.i("DebugLogTest", "phone log line");
        // The log path is fixed under the application's dataDir; a missing file makes readAllBytes
        // throw and fail the test.
        File log = new File(app.getApplicationInfo().dataDir, "WatchManagerLog/watchmanager_log.txt");
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("phone log line"));
    }
}
