/*
 * Walks the phone side of watch unlock end to end under Robolectric. watchConnected switches a
 * fake peer on or off and replays the connected-nodes callback, and pin types a PIN and presses
 * Next. The test chains these: it captures the heartbeat alarm, runs setup through a confirm
 * dialog, a device-admin request and two PIN entries, and after each connection change fires the
 * captured alarm by hand and runs the services it starts. The lock state is read as the password
 * last set on the shadow DevicePolicyManager, so an empty string means no lock.
 */
package com.teltario.wear.watchunlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.EditText;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableStandIn;
import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.datalayer.services.TransService;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.services.WearDataListenerService;
import com.teltario.wear.sos.NodesPlay;
import com.teltario.wear.watchunlock.fragments.WUConfigProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/**
 * The phone app schedules the watch-unlock heartbeat; after the setup screens store the PIN,
 * the lock is cleared while the watch is connected and set again on disconnect, and the watch
 * vibrates when the phone unlocks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class WatchUnlockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Play services tells the phone which watches are connected now. */
    private void watchConnected(boolean connected) throws Exception {
        if (connected) {
            WearableStandIn.attachPeer("unlock-watch", "Watch", "common_is_wear_device_2");
        } else {
            WearableStandIn.detachPeer("unlock-watch");
        }
        // The node list passed in is always empty; the connection state the service sees comes
        // from the peer attached or detached just above. NodesPlay.await then gets the node ids
        // expected: one id when connected, none when not.
        Robolectric.buildService(HandsetDataListenerService.class).create().get().onConnectedNodes(new ArrayList<Node>());
        NodesPlay.await(app, true, "unlock-watch", connected ? new String[] {"unlock-watch"} : new String[0]);
    }

    private void pin(Activity screen, String pin) {
        // Runs pending fragment transactions so the fragment holding the PIN field is attached;
        // without this, findViewById can return null and the next line throws.
        screen.getFragmentManager().executePendingTransactions();
        ((EditText) screen.findViewById(R.id.wu_setting_identify_auth_pin)).setText(pin);
        screen.findViewById(R.id.wu_setup_setting_identify_next_btn).performClick();
    }

    @Test
    public void lockFollowsTheWatchConnection() throws Exception {
        // Shared state is reset and both stored flags are cleared first, so setup starts from the
        // beginning. The vibration checked at the end then follows only from the later click on
        // the vibrate setting.
        Host.reset();
        NodesPlay.fresh();
        WUConfigProvider.getWUConfigProviderInstance(app).setWatchUnlockInited(false);
        WUConfigProvider.getWUConfigProviderInstance(app).setVibrationWhenUnlock(false);
        // The heartbeat is already scheduled once the application starts, with a 3000 ms interval.
        // The alarm is kept so its PendingIntent can be fired by hand, since nothing here advances
        // the clock to trigger it.
        ShadowAlarmManager.ScheduledAlarm beat = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(3000, beat.getIntervalMs());
        watchConnected(true);

        Activity setup = Robolectric.buildActivity(WatchUnlockSettingActivity.class).setup().get();
        setup.findViewById(R.id.wu_setup_btn).performClick();
        // Confirms the dialog the setup button opens; the device-admin request is then expected as
        // an activity started for result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent askAdmin = shadowOf(setup).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, askAdmin.getAction());
        DevicePolicyManager policy = DevicePolicyHelper.getDevicePolicyHelperInstance(app).getDManager();
        shadowOf(policy).setActiveAdmin(new ComponentName(app, WatchUnlockService.DeviceAdminReceiverImpl.class)); // the user agrees
        shadowOf(setup).receiveResult(askAdmin, Activity.RESULT_OK, null);
        // The same PIN goes in twice, each time on whatever screen the previous Next click left
        // showing.
        pin(setup, "1357");
        pin(setup, "1357");
        assertEquals("", shadowOf(policy).getLastSetPassword()); // connected: no lock

        Activity settings = Robolectric.buildActivity(WatchUnlockSettingActivity.class).setup().get();
        settings.findViewById(R.id.wu_setting_vibrate).performClick();

        watchConnected(false);
        // Firing the heartbeat after the disconnect starts WatchUnlockService, which is run next.
        // With no watch connected, the stored PIN becomes the device password.
        beat.operation.send();
        Host.runServices(WatchUnlockService.class);
        assertEquals("1357", shadowOf(policy).getLastSetPassword());

        watchConnected(true);
        beat.operation.send();
        // After reconnecting, the heartbeat clears the password. TransService is run as well, and
        // the messages for unlock-watch are then delivered to WearDataListenerService; the
        // vibration checked is 300 ms.
        Host.runServices(WatchUnlockService.class, TransService.class);
        assertEquals("", shadowOf(policy).getLastSetPassword());
        Host.deliverMessages("unlock-watch", WearDataListenerService.class);
        assertEquals(300, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }
}
