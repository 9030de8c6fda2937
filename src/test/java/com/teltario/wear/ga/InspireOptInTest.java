/*
 * Follows the inspire opt-in flag from the phone's UI to the watch in one process. The menu
 * checkbox and the About preference each flip the tracker's enabled state, TransService sends the
 * change, and delivering the data item to WearDataListenerService as the watch applies it there.
 * The local node id is switched between phone-node and watch-node before each side's step, since
 * both sides share one store and one tracker. Before each delivery the watch's stored flag is
 * reset to its old value, so only the delivery can change it.
 */
package com.teltario.wear.ga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.CheckBox;

import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.TestRuns;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.datalayer.nodesmanager.NodesManagerSPUtils;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.datamanager.WearDataManager;
import com.teltario.wear.main.MainActivity;
import com.teltario.wear.main.fragments.title.AboutActivity;
import com.teltario.wear.services.WearDataListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The "inspire" analytics opt-in, switched in the title menu and in About, is stored and reaches the watch's
 * tracker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class InspireOptInTest {

    @Test
    public void optOutInMenuReachesWatchAndAboutOptsBackIn() {
        Application app = RuntimeEnvironment.getApplication();
        TestRuns.reset();
        // Only the watch is attached as a peer, and the local id makes this process the phone.
        WearableStandIn.attachPeer("watch-node", "Watch");
        NodesManagerSPUtils.writeLocalNodeId(app, "phone-node");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tracker starts enabled, which the menu's checked box reflects.
        assertTrue(AsusTracker.isEnable(app));

        // The more button opens the popup that holds the inspire checkbox.
        main.findViewById(R.id.moreView).performClick();
        CheckBox inspire = (CheckBox) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.inspireCheckBox);
        assertTrue(inspire.isChecked());
        // Unchecking turns the tracker off on the phone at once.
        inspire.performClick();
        assertFalse(AsusTracker.isEnable(app));

        Host.runServices(TransService.class);
        // One process plays both devices: the watch's own store still holds the flag as before.
        DataManager.getInstance(app).writeLocalSetting("node_to_all", "m_ga", "inspire_enable", true);
        NodesManagerSPUtils.writeLocalNodeId(app, "watch-node");
        Host.deliverDataItems("/datamanager/dataitem/update", WearDataListenerService.class);
        // The default "true" means a missing entry would also fail, so the watch must have stored
        // "false".
        assertEquals("false", WearDataManager.getInstance(app).getSetting("node_to_all", "m_ga", "inspire_enable", "true"));
        assertFalse(AsusTracker.isEnable(app));

        NodesManagerSPUtils.writeLocalNodeId(app, "phone-node");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The About fragment is found by its tag, and the inspire preference's click listener is
        // called directly, without a view click.
        Preference item = ((PreferenceFragment) about.getFragmentManager().findFragmentByTag("about")).findPreference("inspire");
        item.getOnPreferenceClickListener().onPreferenceClick(item);
        // The About click turns the tracker back on.
        assertTrue(AsusTracker.isEnable(app));
        Host.runServices(TransService.class);
        // The watch's stored flag is set back to the old value, false, before the second delivery.
        DataManager.getInstance(app).writeLocalSetting("node_to_all", "m_ga", "inspire_enable", false);
        NodesManagerSPUtils.writeLocalNodeId(app, "watch-node");
        Host.deliverDataItems("/datamanager/dataitem/update", WearDataListenerService.class);
        assertTrue(AsusTracker.isEnable(app));
    }
}
