/*
 * Plays find-my-phone between the watch's PhoneHelperActivity and the phone's ringing screen.
 * setUp puts the phone in vibrate with music volume 3, so that the raise to normal ringer and
 * maximum volume, and the later restore, can both be seen. Each hop starts work on the sending
 * side, runs FindMyPhoneDataSendService and TransService, then delivers the messages on the other
 * side. The second test sends two ring requests before one stop, then checks that a later search
 * restores the values the phone had when it began.
 */
package com.teltario.wear.findmyphone;

import static com.teltario.wear.findmyphone.TwoDevices.PHONE;
import static com.teltario.wear.findmyphone.TwoDevices.WATCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.ViewGroup;

import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.phonehelper.FindMyPhoneActivity;
import com.teltario.wear.phonehelper.PhoneHelperActivity;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.services.WearDataListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * "Find my phone" on the watch's phone helper rings the phone (ringer and volume raised, vibration,
 * 30 s alarm, ringing screen); a swipe on the phone restores the ringer and closes both screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class FindMyPhoneTest {
    private Application app;
    private AudioManager audio;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TwoDevices.start();
        audio = app.getSystemService(AudioManager.class);
        // Vibrate and 3 differ from what ringing sets (normal ringer, maximum volume), so both the
        // raise and the restore are visible.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
    }

    @Test
    public void watchRingsPhoneAndPhoneStopsIt() {
        TwoDevices.play(WATCH);
        PhoneHelperActivity helper = Robolectric.buildActivity(PhoneHelperActivity.class).setup().get();
        Host.idle();
        ((ViewGroup) helper.findViewById(R.id.listview)).getChildAt(0).performClick(); // "find my phone"
        // The helper's click starts FindMyPhoneActivity; it is opened undrawn from that intent and
        // kept, to check at the end that it finishes.
        Intent find = shadowOf(helper).getNextStartedActivity();
        ActivityController<FindMyPhoneActivity> finding = TwoDevices.openUndrawn(FindMyPhoneActivity.class, find);
        Host.runServices(FindMyPhoneDataSendService.class, TransService.class);

        TwoDevices.play(PHONE);
        Host.deliverMessages(PHONE, HandsetDataListenerService.class);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // Music volume must reach the stream's maximum, whatever that maximum is here.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        Intent ringing = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), ringing.getComponent().getClassName());

        MainActivity phoneScreen = TwoDevices.openUndrawn(MainActivity.class, ringing).get();
        // A swipe on transparence_view stops the ringing: the screen finishes, vibration stops,
        // and ringer and volume return to vibrate and 3.
        TwoDevices.swipe(phoneScreen.findViewById(R.id.transparence_view));
        assertTrue(phoneScreen.isFinishing());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        // The stop travels back to the watch the same way the ring request came, and the watch's
        // screen must then finish.
        Host.runServices(FindMyPhoneDataSendService.class, TransService.class);

        TwoDevices.play(WATCH);
        Host.deliverMessages(WATCH, WearDataListenerService.class);
        assertTrue(finding.get().isFinishing());
    }

    @Test
    public void secondRingRequestKeepsTheSettingsToRestore() {
        ringPhone(2);
        // Two requests before one stop: the second must not replace the saved vibrate and 3 with
        // the raised values it finds, or the swipe would leave the phone loud.
        TwoDevices.swipe(TwoDevices.openUndrawn(MainActivity.class, new Intent(app, MainActivity.class)).get().findViewById(R.id.transparence_view));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Host.runServices(FindMyPhoneDataSendService.class, TransService.class);

        // stopped on the phone: the next search keeps the settings the phone has by then
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ringPhone(1);
        TwoDevices.swipe(TwoDevices.openUndrawn(MainActivity.class, new Intent(app, MainActivity.class)).get().findViewById(R.id.transparence_view));
        // Volume 5 was set after the first stop, so this search restores 5 and not the 3 from
        // setUp.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** The watch asks the phone to ring the given number of times; the phone gets the requests. */
    private void ringPhone(int times) {
        TwoDevices.play(WATCH);
        for (int i = 0; i < times; i++) {
            // Each call is a separate request, so times set to 2 sends two ring requests before
            // anything is run.
            app.startService(new Intent(app, FindMyPhoneDataSendService.class).setAction("com.teltario.wear.findmyphone.phone.twinkling"));
        }
        Host.runServices(FindMyPhoneDataSendService.class, TransService.class);
        TwoDevices.play(PHONE);
        Host.deliverMessages(PHONE, HandsetDataListenerService.class);
    }
}
