/*
 * Plays a phone call through remote call control between the phone and the watch. An off-hook
 * state on the phone is broadcast, sent with TransService, and delivered to the watch listener,
 * which starts HandleCallActivity. Mute, speaker and a confirmed hang-up on the watch are sent
 * back and applied to the phone's AudioManager and TelecomManager. A phone call going idle, once
 * delivered, finishes the watch screen. EndingTelecom replaces TelecomManager's endCall with a
 * counter, so the hang-up can be counted.
 */
package com.teltario.wear.remotecallcontrol;

import static com.teltario.wear.findmyphone.TwoDevices.PHONE;
import static com.teltario.wear.findmyphone.TwoDevices.WATCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.findmyphone.TwoDevices;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.services.WearDataListenerService;
import com.teltario.wear.utils.DataManagerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelecomManager;

/**
 * Remote call control: a call answered on the phone opens the call screen on the watch; mute,
 * speaker and hang up there act on the phone's call; the call ending on the phone closes the watch screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class, shadows = RemoteCallControlTest.EndingTelecom.class)
public class RemoteCallControlTest {
    /**
     * The application and system services are shared by both played devices.
     */
    private Application app;
    /**
     * Set by the helper that opens the watch screen, so tearDown can close it.
     */
    private ActivityController<HandleCallActivity> screen;

    /** The platform's call end as Robolectric has it (does nothing), counted. */
    @Implements(TelecomManager.class)
    public static class EndingTelecom extends ShadowTelecomManager {
        /**
         * A static counter shared across tests, which is why setUp resets it to 0.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            // Returning true reports the call as ended to the caller.
            return true;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EndingTelecom.ended = 0;
        // Both phone permissions are granted before the module is enabled.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        TwoDevices.start();
        TwoDevices.play(PHONE);
        DataManagerUtils.writeModuleEnable(app, "module_name_remote_call_control", true);
    }

    @Test
    public void watchMutesSpeaksAndHangsUpThePhoneCall() {
        HandleCallActivity call = answerOnPhoneAndOpenWatchScreen();
        // Each click is queued as a message to the phone; nothing changes on the phone until the
        // messages are sent and delivered below.
        call.findViewById(R.id.muteCheckBox).performClick();
        call.findViewById(R.id.speakerCheckBox).performClick();
        call.findViewById(R.id.hangupButton).performClick();
        // The hang-up opens ConfirmActivity for a result, and its yes answer is replayed back to
        // the call screen.
        ShadowActivity.IntentForResult confirmStart = shadowOf(call).getNextStartedActivityForResult();
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class, confirmStart.intent).setup().get();
        confirm.findViewById(R.id.yesButton).performClick();
        shadowOf(call).receiveResult(confirmStart.intent, shadowOf(confirm).getResultCode(), null);
        // The call screen finishes as soon as the hang-up is confirmed.
        assertTrue(call.isFinishing());
        Host.runServices(TransService.class);

        TwoDevices.play(PHONE);
        // Delivering the queued messages to the handset listener applies mute, speaker and the
        // call end.
        Host.deliverMessages(PHONE, HandsetDataListenerService.class);
        AudioManager audio = app.getSystemService(AudioManager.class);
        assertTrue(audio.isMicrophoneMute());
        assertTrue(audio.isSpeakerphoneOn());
        // Exactly one endCall, so the hang-up reached the telecom service once.
        assertEquals(1, EndingTelecom.ended);
    }

    @Test
    public void watchScreenShowsPhoneMuteAndClosesWhenCallEnds() {
        // Mute is set on the phone before the call is answered, so the watch screen should open
        // already checked.
        app.getSystemService(AudioManager.class).setMicrophoneMute(true);
        HandleCallActivity call = answerOnPhoneAndOpenWatchScreen();
        assertTrue(((CheckBox) call.findViewById(R.id.muteCheckBox)).isChecked());
        TwoDevices.play(PHONE);
        // Idle is the call ending on the phone.
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        Host.runServices(TransService.class);

        TwoDevices.play(WATCH);
        // The screen is still open before delivery, so finishing it is the delivered message's
        // work.
        assertFalse(call.isFinishing());
        Host.deliverMessages(WATCH, WearDataListenerService.class);
        assertTrue(call.isFinishing());
    }

    @After
    public void tearDown() {
        if (screen != null) {
            // Stopping the screen here keeps it from asking again in a later test.
            screen.pause().stop().destroy(); // ends its every-30-s ask
        }
    }

    /**
     * Answers the call on the phone, sends the state, switches to the watch and delivers it, then
     * builds the call screen from the activity start it caused.
     */
    private HandleCallActivity answerOnPhoneAndOpenWatchScreen() {
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        Host.runServices(TransService.class);

        TwoDevices.play(WATCH);
        Host.deliverMessages(WATCH, WearDataListenerService.class);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(HandleCallActivity.class.getName(), open.getComponent().getClassName());
        // Stored in the field so tearDown can tear the screen down.
        screen = Robolectric.buildActivity(HandleCallActivity.class, open).setup();
        return screen.get();
    }

    /** The system's call state and its PHONE_STATE broadcast. */
    private void phoneState(int state, String extra) {
        // Setting the TelephonyManager state and broadcasting the matching extra keeps a query and
        // the broadcast in agreement; the idle lets the receivers run.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extra));
        Host.idle();
    }
}
