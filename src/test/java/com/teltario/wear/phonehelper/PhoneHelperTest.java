/*
 * Checks the phone-helper settings in both directions between watch and phone while one process
 * plays each device in turn. Rows clicked on the watch, together with the option screens they
 * start for a result, queue a setting; toPhone sends it and delivers the wear_update data items to
 * the handset listener, which then changes Wi-Fi, the ringer or the stored global config. In the
 * reverse direction, a ringer broadcast on the phone is sent as update items to the watch
 * listener, which redraws the volume row's icon. Because both devices share one AudioManager and
 * one DataCenterHelper, the tests reset a value just before delivery, so only the delivered
 * setting can explain the final state.
 */
package com.teltario.wear.phonehelper;

import static com.teltario.wear.findmyphone.TwoDevices.PHONE;
import static com.teltario.wear.findmyphone.TwoDevices.WATCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.TestRuns;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.findmyphone.TwoDevices;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.services.WearDataListenerService;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The watch's phone-helper rows switch the phone's Wi-Fi off and its ringer to silent through the
 * settings sync; a ringer change on the phone shows on the watch's volume row; the dim row sets the
 * watch's dim-after time, which the phone sends back in the watch face's global config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class PhoneHelperTest {
    /**
     * The application and system services are shared by both played devices.
     */
    private Application app;
    private AudioManager audio;
    private WifiManager wifi;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TwoDevices.start();
        audio = app.getSystemService(AudioManager.class);
        wifi = app.getSystemService(WifiManager.class);
        // Wi-Fi on and ringer normal are the known starting states that the rows then change.
        wifi.setWifiEnabled(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    @Test
    public void watchRowsActOnPhoneAndPhoneShowsOnWatch() {
        TwoDevices.play(WATCH);
        PhoneHelperActivity helper = Robolectric.buildActivity(PhoneHelperActivity.class).setup().get();
        Host.idle();
        ViewGroup rows = helper.findViewById(R.id.listview); // find my phone, forgot warning, Wi-Fi, volume, dim
        // Child 2 is the Wi-Fi row, following the row order noted above.
        rows.getChildAt(2).performClick();
        toPhone();
        assertFalse(wifi.isWifiEnabled());

        TwoDevices.play(WATCH);
        rows.getChildAt(3).performClick();
        // The volume row opens VolumeOptionActivity for a result; its result is replayed to the
        // helper below.
        ShadowActivity.IntentForResult pick = shadowOf(helper).getNextStartedActivityForResult();
        VolumeOptionActivity volume = Robolectric.buildActivity(VolumeOptionActivity.class, pick.intent).setup().get();
        Host.idle();
        ((ViewGroup) volume.findViewById(R.id.listview)).getChildAt(2).performClick(); // mute
        // Passes the picker's code and intent back unchanged, which is what queues the ringer
        // setting.
        shadowOf(helper).receiveResult(pick.intent, shadowOf(volume).getResultCode(), shadowOf(volume).getResultIntent());
        Host.idle();
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL); // one process: the watch's own change event reached the phone's receiver too
        toPhone();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // From here the direction reverses: the ringer changes on the phone and its change
        // broadcast is sent out explicitly.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        Host.runServices(TransService.class);
        TwoDevices.play(WATCH);
        // Update items go to the watch listener, which refreshes the volume row already on screen.
        Host.deliverDataItems("/datamanager/dataitem/update", WearDataListenerService.class);
        ImageView volumeIcon = rows.getChildAt(3).findViewById(R.id.icon);
        // The icon is identified by the drawable resource it was created from, here the vibration
        // button.
        assertEquals(R.drawable.asus_btn_vibration, shadowOf(volumeIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void watchDimRowSetsDimAfterTimeThroughPhone() {
        TwoDevices.play(WATCH);
        DataCenterHelper.getInstance().setApplicationContext(app); // as WearApplication does at its start
        PhoneHelperActivity helper = Robolectric.buildActivity(PhoneHelperActivity.class).setup().get();
        Host.idle();
        ((ViewGroup) helper.findViewById(R.id.listview)).getChildAt(4).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(helper).getNextStartedActivityForResult();
        DimOptionActivity dim = Robolectric.buildActivity(DimOptionActivity.class, pick.intent).setup().get();
        Host.idle();
        ((ViewGroup) dim.findViewById(R.id.listview)).getChildAt(2).performClick(); // 30 seconds
        // Replaying the dim picker's result to the helper queues the dim-after setting.
        shadowOf(helper).receiveResult(pick.intent, shadowOf(dim).getResultCode(), shadowOf(dim).getResultIntent());
        Host.idle();
        // The DimAfter send has to be recorded before the value is overwritten below.
        assertTrue(TestRuns.sent("com.teltario.wear.watchface.DimAfter"));
        DataCenterHelper.getInstance().saveDimAfterTime(5000); // one process: so that the phone's config must set it again
        toPhone();
        // The phone's global config now holds 30000 ms, the 30 seconds that was picked.
        assertEquals(30000, PhoneSettingDataStore.getInstance(app).getGlobalConfig().getDimAfterTime());
        Host.runServices(TransService.class);
        TwoDevices.play(WATCH);
        // Delivering the global watchface config back to the watch restores 30000, replacing the
        // 5000 written a moment earlier.
        Host.deliverDataItems("/watchface/data/global/watchfaceconfig", WearDataListenerService.class);
        assertEquals(30000, DataCenterHelper.getInstance().getDimAfterTime());
    }

    /** The watch's setting goes out; the phone gets it. */
    private void toPhone() {
        // The send has to run while the watch is still played, before switching to the phone and
        // delivering; with the order changed, the items would be delivered before they were sent.
        Host.runServices(TransService.class);
        TwoDevices.play(PHONE);
        Host.deliverDataItems("/datamanager/dataitem/wear_update", HandsetDataListenerService.class);
    }
}
