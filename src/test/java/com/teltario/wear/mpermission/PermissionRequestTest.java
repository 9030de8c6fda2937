/*
 * Drives the refusal path of the phone-permission request for remote call control. Writing the
 * module's enable flag and idling starts RequrestPermissionActivity, tagged with the
 * ValueChangedReceiver class name. The screen lists one row, asks for three phone permissions, and
 * answers a full denial by opening the app-details settings page. The module flag stays on until
 * the screen is torn down and the host idles, and only then does it read false, so the switch-off
 * depends on the screen ending rather than on the denial itself.
 */
package com.teltario.wear.mpermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.teltario.watchmanager.R;
import com.teltario.wear.Host;
import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.findmyphone.TwoDevices;
import com.teltario.wear.remotecallcontrol.ValueChangedReceiver;
import com.teltario.wear.utils.DataManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Switching remote call control on asks for the phone permissions; refused, the request
 * screen sends the settings page, then its finished broadcast switches the module off again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HandsetApplication.class)
public class PermissionRequestTest {

    @Test
    public void refusedPhonePermissionsSwitchRemoteCallControlOff() {
        Application app = RuntimeEnvironment.getApplication();
        TwoDevices.start();
        TwoDevices.play(TwoDevices.PHONE);
        // Writing the enable flag is the trigger for the request; the following idle lets the
        // queued work run, so the activity start is recorded before it is read back.
        DataManagerUtils.writeModuleEnable(app, "module_name_remote_call_control", true);
        Host.idle();

        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(RequrestPermissionActivity.class.getName(), request.getComponent().getClassName());
        // The extra carries the fully qualified name of the receiver class that asked, so the
        // screen knows which requester it serves.
        assertEquals(ValueChangedReceiver.class.getName(), request.getStringExtra(PermissionUtils.EXTRA_KEY_REQUESTED_TAG));
        ActivityController<RequrestPermissionActivity> screen =
                Robolectric.buildActivity(RequrestPermissionActivity.class, request).setup();
        RequrestPermissionActivity activity = screen.get();
        // Only one row is expected even though three permissions are requested after the click.
        assertEquals(1, ((android.widget.ListView) activity.findViewById(R.id.permissionListView)).getAdapter().getCount());

        activity.findViewById(R.id.turnOnButton).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ANSWER_PHONE_CALLS), Arrays.asList(asked));
        // refused at once ("don't ask again"): the screen sends the user to the app's settings page
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Just after the denial the module is still enabled; the read defaults to false, so a
        // missing flag would fail here instead of passing.
        assertTrue(DataManagerUtils.readModuleEnable(app, "module_name_remote_call_control", false));

        // The lifecycle must reach destroy, followed by an idle, before the switch-off is visible.
        screen.pause().stop().destroy();
        Host.idle();
        // The default is true, so only an explicitly written false can satisfy this check.
        assertFalse(DataManagerUtils.readModuleEnable(app, "module_name_remote_call_control", true));
    }
}
