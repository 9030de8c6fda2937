/*
 * Covers the watch's stem button. press() sends the stem-pressed broadcast with stem_id 1 and
 * returns the activity it started. setUp adds a stopwatch launcher activity so the app lists have
 * a known entry. The first test expects the introduction on the first press, then picks the
 * stopwatch through the picker and the launch list, and expects the next press to start it. The
 * second test expects the launch list to grow by one row after a package-added broadcast.
 */
package com.teltario.wear.mfbutton;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.instantlaunch.InstantLaunchActivity;
import com.teltario.wear.instantlaunch.InstantPickerActivity;
import com.teltario.wear.watchface.localMode.LocalModeRuns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The first stem press shows the introduction; an app chosen in the picker is what the stem launches then;
 * the open app list follows installs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class StemButtonTest {
    /**
     * A row's text_info shows this class name, which is how the loop below finds the row.
     */
    private static final ComponentName STOPWATCH = new ComponentName("com.example.stopwatch", "com.example.stopwatch.Main");
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LocalModeRuns.reset();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(STOPWATCH);
        // MAIN with LAUNCHER makes the activity show up in launcher queries, which is how the
        // launch list finds apps.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(STOPWATCH, launcher);
    }

    @Test
    public void firstPressIntroducesThenPickedAppLaunches() {
        Intent intro = press();
        assertEquals(MFButtonIntroductionActivity.class.getName(), intro.getComponent().getClassName());
        // The default -1 tells a missing extra apart from show type 0.
        assertEquals(0, intro.getIntExtra("mf_intro_show_type", -1));
        // Set up with the intent the press started, so it runs as it would after a real first
        // press.
        Robolectric.buildActivity(MFButtonIntroductionActivity.class, intro).setup();

        InstantPickerActivity picker = Robolectric.buildActivity(InstantPickerActivity.class).setup().get();
        Host.idle();
        picker.findViewById(R.id.chose_top_button).performClick();
        // The top button starts InstantLaunchActivity; that intent is reused so the list knows
        // which slot it fills.
        Intent chooser = shadowOf(picker).getNextStartedActivity();
        InstantLaunchActivity launch = Robolectric.buildActivity(InstantLaunchActivity.class, chooser).setup().get();
        Host.idle();
        WearableListView rows = (WearableListView) launch.findViewById(R.id.listview);
        // Rows are matched by their shown text; if none matches, nothing is clicked and the final
        // assertion fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (STOPWATCH.getClassName().equals(((TextView) row.findViewById(R.id.text_info)).getText().toString())) {
                row.performClick();
            }
        }

        // With the stopwatch chosen, a press now starts that component instead of the
        // introduction.
        assertEquals(STOPWATCH, press().getComponent());
    }

    @Test
    public void openListGrowsWhenAnAppIsInstalled() {
        InstantLaunchActivity launch = Robolectric.buildActivity(InstantLaunchActivity.class).setup().get();
        Host.idle();
        // The count is taken before the install so the assertion below checks a growth of exactly
        // one row.
        int before = ((WearableListView) launch.findViewById(R.id.listview)).getChildCount();
        ComponentName timer = new ComponentName("com.example.timer", "com.example.timer.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(timer);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(timer, launcher);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED)); // Robolectric matches manifest receivers by action alone
        Host.idle();
        assertEquals(before + 1, ((WearableListView) launch.findViewById(R.id.listview)).getChildCount());
    }

    private Intent press() {
        // Cleared first so the returned intent comes from this press; null if it started nothing.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent("com.google.android.clockwork.home.action.FROM_HOME_STEM_PRESSED").putExtra("stem_id", 1));
        Host.idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
