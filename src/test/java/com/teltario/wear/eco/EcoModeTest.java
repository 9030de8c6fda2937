/*
 * Exercises the watch's ECO toggle against LocalMode, WearDataManager and MFButtonService. Each
 * test resets local mode first, and three of them set has_pressed_local_mode in sp_mf_button
 * before opening ECOmodeToggle, which must then enter local mode on setup. Leaving is checked
 * three ways: a stem-2 broadcast from home, a tilt wake that reopens the toggle followed by a stem
 * key press, and a screen-on display change with no theater mode setting. The last test only
 * checks that EcoActivity is among the launcher entries.
 */
package com.teltario.wear.eco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;

import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.datalayer.TestRuns;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.mfbutton.MFButtonService;
import com.teltario.wear.watchface.localMode.LocalMode;
import com.teltario.wear.watchface.localMode.LocalModeRuns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The ECO icon enters local mode, stem 2 leaves it again; a wake by tilt opens the toggle; its settings are listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class EcoModeTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        LocalModeRuns.reset();
    }

    @Test
    public void iconEntersAndStemTwoLeaves() {
        // commit writes the flag synchronously, before the toggle opens; with the flag set, the
        // toggle must enter local mode on setup.
        context.getSharedPreferences("sp_mf_button", 0).edit().putBoolean("has_pressed_local_mode", true).commit();
        // dim_30s is the value expected back on exit; entering must switch it to dim_default.
        WearDataManager.getInstance(context).writeLocalSetting("watch-node", "m_phonepler", "dim_option", "dim_30s");

        Robolectric.buildActivity(ECOmodeToggle.class).setup();
        assertTrue(LocalMode.getLocalMode(context).inLocalMode());
        assertTrue(TestRuns.sent("com.teltario.wear.watchface.localmode.enter"));
        assertEquals("dim_default", dim());
        assertEquals(context.getString(R.string.eco_mode_on_toast), ShadowToast.getTextOfLatestToast());

        // The stem-2 press arrives as a broadcast; Host.idle lets its receiver run before the
        // checks.
        context.sendBroadcast(new Intent("com.google.android.clockwork.home.action.FROM_HOME_STEM_PRESSED").putExtra("stem_id", 2));
        Host.idle();
        assertFalse(LocalMode.getLocalMode(context).inLocalMode());
        assertTrue(TestRuns.sent("com.teltario.wear.watchface.localmode.exit"));
        assertEquals("dim_30s", dim());
        assertEquals(context.getString(R.string.eco_mode_off_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tiltWakeInEcoOpensTheToggle() {
        context.getSharedPreferences("sp_mf_button", 0).edit().putBoolean("has_pressed_local_mode", true).commit();
        // theater_mode_on is written as 0 here, while screenOnInEcoLeavesItWithoutTheaterSetting
        // leaves it unwritten and expects local mode to end.
        Settings.Global.putString(context.getContentResolver(), "theater_mode_on", "0");
        Sensor tilt = ShadowSensor.newInstance(26); // the wrist tilt gesture, a wake-up sensor
        shadowOf(tilt).setWakeUpFlag(true);
        shadowOf(context.getSystemService(SensorManager.class)).addSensor(tilt);
        Robolectric.buildActivity(ECOmodeToggle.class).setup();
        assertTrue(LocalMode.getLocalMode(context).inLocalMode());

        MFButtonService service = Robolectric.buildService(MFButtonService.class).create().get();
        // The tilt reading goes straight to the service's listener before the display change; the
        // intent it starts must carry FLAG_ACTIVITY_NEW_TASK, as an activity started outside an
        // activity needs.
        service.onSensorChanged(SensorEventBuilder.newBuilder(tilt, new float[] {1}).build());
        service.onDisplayChanged(Display.DEFAULT_DISPLAY); // the screen comes on
        Intent toggle = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ECOmodeToggle.class.getName(), toggle.getComponent().getClassName());
        assertTrue((toggle.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Built from the service's intent, so any extras it carries reach the screen.
        ECOmodeToggle screen = Robolectric.buildActivity(ECOmodeToggle.class, toggle).setup().get();
        assertTrue(LocalMode.getLocalMode(context).inLocalMode()); // shown, not toggled, until a stem press
        // onKeyDown is called directly with STEM_1; afterwards local mode must be off.
        screen.onKeyDown(KeyEvent.KEYCODE_STEM_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STEM_1));
        assertFalse(LocalMode.getLocalMode(context).inLocalMode());
    }

    @Test
    public void screenOnInEcoLeavesItWithoutTheaterSetting() {
        context.getSharedPreferences("sp_mf_button", 0).edit().putBoolean("has_pressed_local_mode", true).commit();
        Robolectric.buildActivity(ECOmodeToggle.class).setup();
        assertTrue(LocalMode.getLocalMode(context).inLocalMode());

        MFButtonService service = Robolectric.buildService(MFButtonService.class).create().get();
        service.onDisplayChanged(Display.DEFAULT_DISPLAY); // the screen comes on; theater mode was never set
        // With no tilt first, a plain screen-on must end local mode when theater mode was never
        // written.
        assertFalse(LocalMode.getLocalMode(context).inLocalMode());
    }

    @Test
    public void launcherListsEcoSettings() {
        // setPackage limits the query to this app's own launcher entries.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        boolean listed = false;
        for (ResolveInfo entry : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            // |= keeps the flag once set, so EcoActivity may appear anywhere in the results.
            listed |= EcoActivity.class.getName().equals(entry.activityInfo.name);
        }
        assertTrue(listed);
    }

    private String dim() {
        // A missing dim_option returns the empty default and fails both dim checks.
        return WearDataManager.getInstance(context).getSetting("watch-node", "m_phonepler", "dim_option", "");
    }
}
