/*
 * Tests the Supreme face's settings from the watch's side, end to end. Each test runs the face
 * through Faces, opens the activity that the face's configuration action resolves to, and clicks
 * list rows. Each screen that gets started is built from its intent, and the test then checks both
 * the stored choice and what the running face shows. openConfiguration, row and open form a chain:
 * row finds a list position by its view tag, and open clicks that position, checks which component
 * was started for a result and builds it. Provider lookups answer on other threads, so
 * awaitThreads runs before any check that depends on them.
 */
package com.teltario.wear.watchface.settings.ConfigActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Icon;
import android.os.SystemClock;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.watchface.complicationprovider.MissedCallProviderService;
import com.teltario.wear.watchface.datacenter.OptionDataCenter;
import com.teltario.wear.watchface.ui.Faces;
import com.teltario.wear.watchface.ui.typeBase.WatchFaceSettingActivity;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.WatchFaceModuleMgr;
import com.teltario.wear.watchfacemodulemgr.utils.CommonUtils;
import com.teltario.wear.watchfacemodulemgr.utils.ComplicationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The face's configuration action opens WatchFaceConfigActivity; its style row leads to
 * WatchFaceSettingActivity, its complication row to the face's slot picker and the provider chooser;
 * the choice is saved and the running face redraws with it. Face: Supreme (id 53, packaged module).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class, qualifiers = "w320dp-h320dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceConfigTest {
    /**
     * Index into the ConstValue arrays, used both here for the configuration action and by Faces
     * for the service class and the module zip name; it is also the face id handed to
     * OptionDataCenter.
     */
    private static final int SUPREME = 53;
    private Context app;
    private File zip;
    private Faces face;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Static stores from an earlier test are cleared first; false makes the stores record a
        // square watch, which matches the square qualifiers on this class.
        Faces.reset(false);
        // The module zip has to be on disk before start, otherwise the face would come up drawing
        // the loading module.
        zip = Faces.putPackagedModule(SUPREME, false);
        // The face draws into a 320 by 320 bitmap that the assertions read through face.frame.
        face = Faces.start(SUPREME, 320);
    }

    @After
    public void tearDown() {
        // The engine is stopped before its zip is removed, so it is not drawing while the file
        // disappears.
        face.stop();
        zip.delete();
    }

    @Test
    public void themeChosenOnTheWatchIsSavedAndDrawn() {
        // This pixel is read before any choice is made, so a change at the same pixel afterwards
        // can only come from the saved theme.
        assertEquals(0xfff48fb1, face.frame.getPixel(4, 4)); // colour 1 background of the module
        Activity config = openConfiguration();
        Activity setting = open(config, row(config, "ITEM_STYLE"), WatchFaceSettingActivity.class);

        ListView themes = (ListView) setting.findViewById(R.id.colortheme_listview);
        // Clicks position 1 with id 1, using a view built fresh by the adapter, and the next line
        // expects the stored colour value to be 1.
        themes.performItemClick(themes.getAdapter().getView(1, null, themes), 1, 1);
        Host.idle();

        assertEquals(1, OptionDataCenter.getInstance().getConfigFromId("", SUPREME).getColor());
        assertEquals(0xfffbc02d, face.frame.getPixel(4, 4)); // colour 2 background
        // Picking a theme closes both the settings screen and the configuration screen that opened
        // it.
        assertTrue(setting.isFinishing() && config.isFinishing());
    }

    @Test
    public void complicationChosenOnTheWatchIsSavedAndShown() throws Exception {
        // Waiting first makes the emptiness check reflect finished provider lookups rather than
        // work still pending.
        awaitThreads(); // no default provider serves Supreme's default items: its slots are empty
        assertTrue(ComplicationUtils.getSelectedWatchFaceIds(SUPREME, app).isEmpty());
        Activity config = openConfiguration();
        // The complication row starts the face's slot picker and not the settings activity.
        Activity picker = open(config, row(config, "ITEM_COMPLICATION"), WatchFace54SelectPositionActivity.class);
        awaitThreads();

        // tap the add button in the first slot: the provider chooser helper opens for complication 0
        View slots = ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ComplicationSelectionPositionBaseActivity base = (ComplicationSelectionPositionBaseActivity) picker;
        // The first slot's centre is stored in dp and scaled by mScale, so it is converted to
        // pixels the same way the picker itself lays the slot out.
        float x = CommonUtils.dp2px(picker, base.mWidgetCenterPositionList.get(0).get(0).x, base.mScale);
        float y = CommonUtils.dp2px(picker, base.mWidgetCenterPositionList.get(0).get(0).y, base.mScale);
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time make a tap with no movement.
        slots.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        slots.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // This takes the intent the picker started for a result; the reply at the receiveResult
        // call further down is sent back against this same intent.
        Intent toHelper = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(0, toHelper.getIntExtra(ComplicationHelperActivity.EXTRA_COMPLICATION_ID, -1));

        // the system's chooser answers: the user picks "Missed calls"
        ComplicationHelperActivity helper = Robolectric.buildActivity(ComplicationHelperActivity.class, toHelper)
                .setup().get();
        Intent toChooser = shadowOf(helper).getNextStartedActivityForResult().intent;
        assertEquals(ComplicationHelperActivity.ACTION_CHOOSE_PROVIDER, toChooser.getAction());
        // The provider's label comes from the manifest entry of MissedCallProviderService, so the
        // name checked at the end matches what the manifest declares.
        ServiceInfo missedCall = app.getPackageManager()
                .getServiceInfo(new ComponentName(app, MissedCallProviderService.class), PackageManager.GET_META_DATA);
        ComplicationProviderInfo chosen = new ComplicationProviderInfo(app.getString(R.string.app_name),
                missedCall.loadLabel(app.getPackageManager()).toString(),
                Icon.createWithResource(app, R.drawable.asus_watch_ic_data));
        // Plays the system chooser's reply: RESULT_OK with the chosen provider as the
        // EXTRA_PROVIDER_INFO extra.
        shadowOf(helper).receiveResult(toChooser, Activity.RESULT_OK,
                new Intent().putExtra(ComplicationHelperActivity.EXTRA_PROVIDER_INFO, chosen));
        assertTrue(helper.isFinishing());
        // The helper's own result code and intent are forwarded to the picker, just as the system
        // does when the helper returns.
        shadowOf(picker).receiveResult(toHelper, shadowOf(helper).getResultCode(), shadowOf(helper).getResultIntent());

        // The ids are kept as strings, so slot 0 is stored as "0".
        assertTrue(ComplicationUtils.getSelectedWatchFaceIds(SUPREME, app).contains("0"));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // the system tells the face its complications changed; it asks for the providers and redraws
        face.engine.onCommand("com.google.android.wearable.action.COMPLICATION_DATA", 0, 0, 0, null, false);
        awaitThreads();
        // The module keeps provider info in a SparseArray keyed by complication id, so get(0) is
        // the slot that was tapped.
        ComplicationProviderInfo shown = WatchFaceModuleMgr.getInstance().getModuleBase().getProviderInfo().get(0);
        assertNotNull(shown);
        assertEquals(chosen.providerName, shown.providerName);
    }

    /** The watch-face picker's gear: the face's configuration action, resolved through the manifest. */
    private Activity openConfiguration() {
        // The action is this face's entry in WATCH_FACE_CONFIG_NAME; together with the
        // configuration category it must resolve through the manifest to WatchFaceConfigActivity,
        // so a manifest change fails here rather than further on.
        Intent intent = new Intent(ConstValue.WATCH_FACE_CONFIG_NAME[SUPREME])
                .addCategory("com.google.android.wearable.watchface.category.WEARABLE_CONFIGURATION");
        assertEquals(WatchFaceConfigActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(WatchFaceConfigActivity.class, intent).setup().get();
    }

    /**
     * Returns the first position whose view tag, turned into text, equals type; a missing tag
     * compares as "null", and if no row matches an AssertionError is thrown.
     */
    private static int row(Activity config, String type) {
        ListView list = (ListView) config.findViewById(R.id.activity_watchface_config_wearable_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (type.equals(String.valueOf(list.getAdapter().getView(i, null, list).getTag()))) {
                return i;
            }
        }
        throw new AssertionError("no row " + type);
    }

    /**
     * Clicks the row, checks that the started component is expected, then builds that activity
     * from the same intent and runs setup on it.
     */
    private static Activity open(Activity config, int row, Class<? extends Activity> expected) {
        ListView list = (ListView) config.findViewById(R.id.activity_watchface_config_wearable_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent started = shadowOf(config).getNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), started.getComponent().getClassName());
        Activity next = Robolectric.buildActivity(expected.asSubclass(Activity.class), started).setup().get();
        Host.idle();
        return next;
    }

    /** Provider answers come on threads of their own (the code's executors): lets them finish. */
    private static void awaitThreads() throws InterruptedException {
        // A fixed 200 ms pause rather than a wait on any particular thread, followed by
        // Host.idle().
        Thread.sleep(200);
        Host.idle();
    }
}
