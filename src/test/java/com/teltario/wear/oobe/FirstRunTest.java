/*
 * Walks the first-run chain across three screens and settles the need-OOBE flag according to the
 * outcome. setUp builds MainActivity, catches its for-result start of OOBEActivity, builds that
 * activity from the captured intent, and catches its for-result start of the connecting step.
 * Results are not passed back on their own: each test replays them with receiveResult, using the
 * same intents saved in the fields. When the watch connects and every page is clicked through, the
 * flag is cleared and the main screen stays open. When the connecting step is cancelled, the
 * cancel propagates up the chain, the main screen finishes, and the flag stays set.
 */
package com.teltario.wear.oobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.connectingprocess.CheckWearNodeService;
import com.teltario.wear.connectingprocess.ConnectingProcessActivity;
import com.teltario.wear.datalayer.TestRuns;
import com.teltario.wear.main.MainActivity;
import com.teltario.wear.main.utils.MainSPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** First run goes main screen -> OOBE pages -> connecting step; its outcome settles the first-run flag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class FirstRunTest {
    /**
     * The controller is kept so tearDown can pause the main screen.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    /**
     * The saved for-result starts are needed later, because receiveResult has to be given the
     * exact intent each result answers.
     */
    private ShadowActivity.IntentForResult oobeStart;
    private OOBEActivity oobe;
    private ShadowActivity.IntentForResult connectStart;

    @Before
    public void setUp() {
        // Clears shared run state, so an earlier test's broadcasts or sends do not satisfy this
        // one.
        TestRuns.reset();
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        // On first run the main screen starts OOBE for a result, and that start is the first one
        // it records.
        oobeStart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(OOBEActivity.class.getName(), oobeStart.intent.getComponent().getClassName());
        oobe = Robolectric.buildActivity(OOBEActivity.class, oobeStart.intent).setup().get();
        connectStart = shadowOf(oobe).getNextStartedActivityForResult();
        assertEquals(ConnectingProcessActivity.class.getName(), connectStart.intent.getComponent().getClassName());
    }

    @After
    public void tearDown() {
        screen.pause(); // ends the screen's watch-info polling thread
    }

    @Test
    public void watchConnectsAndPagesFinishClearsFlag() {
        ConnectingProcessActivity connecting = Robolectric.buildActivity(ConnectingProcessActivity.class,
                connectStart.intent).setup().get();
        // Bluetooth on and a peer with the wear capability attached are the conditions the node
        // polling has to find.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WearableStandIn.attachPeer("watch-node", "Watch", "common_is_wear_device_2");
        // the step's node polling (started by its onResume) finds the watch
        ServiceController<CheckWearNodeService> polling = Robolectric.buildService(CheckWearNodeService.class).create();
        // Blocks until the connecting-changed broadcast arrives, so the assertions below run after
        // the polling has reported the watch.
        TestRuns.awaitBroadcast("watchmanager.intent.action.CONNECTING.CHANGED");
        // Destroying the service stops the polling once it has done its job.
        polling.destroy();
        assertTrue(connecting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(connecting).getResultCode());
        // Replays the connecting step's OK to OOBE, which then stays open on its pages instead of
        // finishing.
        shadowOf(oobe).receiveResult(connectStart.intent, Activity.RESULT_OK, null);
        assertFalse(oobe.isFinishing());

        ViewPager pager = (ViewPager) oobe.findViewById(R.id.viewpager);
        // Each click should advance one page; the bound of six clicks covers pages 0 to 5 and
        // stops a page that never advances from looping forever, while the finishing check stops
        // the loop as soon as OOBE completes.
        for (int step = 0; step < 6 && !oobe.isFinishing(); step++) {
            page(pager.getCurrentItem()).getView().findViewById(R.id.button).performClick();
            Host.idle();
        }
        // The pager ends on index 5, the sixth and last page.
        assertEquals(5, pager.getCurrentItem());
        assertEquals(Activity.RESULT_OK, shadowOf(oobe).getResultCode());
        shadowOf(main).receiveResult(oobeStart.intent, Activity.RESULT_OK, null);
        // A completed OOBE reported as OK clears the first-run flag.
        assertFalse(MainSPUtils.readNeedOOBE(main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void cancelledConnectingFinishesMainScreen() {
        ConnectingProcessActivity connecting = Robolectric.buildActivity(ConnectingProcessActivity.class,
                connectStart.intent).setup().get();
        // The cancel button on the connecting step gives RESULT_CANCELED, which is then passed up
        // one level at a time.
        connecting.findViewById(R.id.connecting_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(connecting).getResultCode());
        shadowOf(oobe).receiveResult(connectStart.intent, Activity.RESULT_CANCELED, null);
        assertTrue(oobe.isFinishing());
        // OOBE's own result code, not a constant, is forwarded, so the main screen reacts to
        // whatever OOBE actually set.
        shadowOf(main).receiveResult(oobeStart.intent, shadowOf(oobe).getResultCode(), null);
        assertTrue(main.isFinishing());
        // After a cancel the flag is still set, so the next launch runs OOBE again.
        assertTrue(MainSPUtils.readNeedOOBE(main));
    }

    /**
     * Finds the live page fragment whose BaseFragment position field equals the pager index; when
     * none matches it throws an AssertionError naming the missing position.
     */
    private Fragment page(int position) {
        for (Fragment fragment : oobe.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && ((BaseFragment) fragment).position == position) {
                return fragment;
            }
        }
        throw new AssertionError("no page " + position);
    }
}
