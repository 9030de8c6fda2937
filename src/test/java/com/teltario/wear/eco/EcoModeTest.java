package com.teltario.wear.eco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.datalayer.TestRuns;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.watchface.localMode.LocalMode;
import com.teltario.wear.watchface.localMode.LocalModeRuns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J20: the ECO icon enters local mode, stem 2 leaves it again. */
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
        context.getSharedPreferences("sp_mf_button", 0).edit().putBoolean("has_pressed_local_mode", true).commit();
        WearDataManager.getInstance(context).writeLocalSetting("watch-node", "m_phonepler", "dim_option", "dim_30s");

        Robolectric.buildActivity(ECOmodeToggle.class).setup();
        assertTrue(LocalMode.getLocalMode(context).inLocalMode());
        assertTrue(TestRuns.sent("com.teltario.wear.watchface.localmode.enter"));
        assertEquals("dim_default", dim());
        assertEquals(context.getString(R.string.eco_mode_on_toast), ShadowToast.getTextOfLatestToast());

        context.sendBroadcast(new Intent("com.google.android.clockwork.home.action.FROM_HOME_STEM_PRESSED").putExtra("stem_id", 2));
        Host.idle();
        assertFalse(LocalMode.getLocalMode(context).inLocalMode());
        assertTrue(TestRuns.sent("com.teltario.wear.watchface.localmode.exit"));
        assertEquals("dim_30s", dim());
        assertEquals(context.getString(R.string.eco_mode_off_toast), ShadowToast.getTextOfLatestToast());
    }

    private String dim() {
        return WearDataManager.getInstance(context).getSetting("watch-node", "m_phonepler", "dim_option", "");
    }
}
