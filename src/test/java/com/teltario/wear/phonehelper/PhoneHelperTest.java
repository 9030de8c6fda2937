package com.teltario.wear.phonehelper;

import static com.teltario.wear.findmyphone.TwoDevices.PHONE;
import static com.teltario.wear.findmyphone.TwoDevices.WATCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.findmyphone.TwoDevices;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.services.WearDataListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * J11: the watch's phone-helper rows switch the phone's Wi-Fi off and its ringer to silent through the
 * settings sync; a ringer change on the phone shows on the watch's volume row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class PhoneHelperTest {
    private Application app;
    private AudioManager audio;
    private WifiManager wifi;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TwoDevices.start();
        audio = app.getSystemService(AudioManager.class);
        wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    @Test
    public void watchRowsActOnPhoneAndPhoneShowsOnWatch() {
        TwoDevices.play(WATCH);
        PhoneHelperActivity helper = Robolectric.buildActivity(PhoneHelperActivity.class).setup().get();
        Host.idle();
        ViewGroup rows = helper.findViewById(R.id.listview); // find my phone, forgot warning, Wi-Fi, volume, dim
        rows.getChildAt(2).performClick();
        toPhone();
        assertFalse(wifi.isWifiEnabled());

        TwoDevices.play(WATCH);
        rows.getChildAt(3).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(helper).getNextStartedActivityForResult();
        VolumeOptionActivity volume = Robolectric.buildActivity(VolumeOptionActivity.class, pick.intent).setup().get();
        Host.idle();
        ((ViewGroup) volume.findViewById(R.id.listview)).getChildAt(2).performClick(); // mute
        shadowOf(helper).receiveResult(pick.intent, shadowOf(volume).getResultCode(), shadowOf(volume).getResultIntent());
        Host.idle();
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL); // one process: the watch's own change event reached the phone's receiver too
        toPhone();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        Host.runServices(TransService.class);
        TwoDevices.play(WATCH);
        Host.deliverDataItems("/datamanager/dataitem/update", WearDataListenerService.class);
        ImageView volumeIcon = rows.getChildAt(3).findViewById(R.id.icon);
        assertEquals(R.drawable.asus_btn_vibration, shadowOf(volumeIcon.getDrawable()).getCreatedFromResId());
    }

    /** The watch's setting goes out; the phone gets it. */
    private void toPhone() {
        Host.runServices(TransService.class);
        TwoDevices.play(PHONE);
        Host.deliverDataItems("/datamanager/dataitem/wear_update", HandsetDataListenerService.class);
    }
}
