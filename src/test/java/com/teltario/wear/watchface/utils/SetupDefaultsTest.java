/*
 * Fires WatchInfoProviderReceiver's action as an ordered broadcast and lets queued work run. It
 * then checks the final result: code OK, the companion package string, a default-face
 * ComponentName naming MonarchService, the matching face id stored under the DEFAULT_WATCHFACE
 * tag, and a recorded send of the face type.
 */
package com.teltario.wear.watchface.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teltario.wear.Host;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.datalayer.TestRuns;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.typeA.MonarchService;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The watch answers the setup wizard's GET_SETUP_DEFAULTS with the product's defaults. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApplication.class)
public class SetupDefaultsTest {
    @Test
    public void answersSetupDefaultsAndStoresDefaultFace() {
        Application app = RuntimeEnvironment.getApplication();
        // One-element arrays, because the anonymous receiver can only capture effectively final
        // locals; it writes the result it reads into them.
        final Bundle[] answer = new Bundle[1];
        final int[] code = new int[1];
        // The initial code is RESULT_CANCELED, so RESULT_OK can only come from a receiver in the
        // chain that set it. The anonymous receiver is the final one and reads what the chain
        // left.
        app.sendOrderedBroadcast(new Intent(WatchInfoProviderReceiver.ACTION), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                code[0] = getResultCode();
                // Passing true makes an empty Bundle when the chain set no extras, so a missing
                // answer fails on the value checks rather than with a NullPointerException.
                answer[0] = getResultExtras(true);
            }
        }, null, Activity.RESULT_CANCELED, null, null);
        Host.idle();

        assertEquals(Activity.RESULT_OK, code[0]);
        assertEquals("com.teltario.watchmanager", answer[0].getString("oem_companion_pkg"));
        ComponentName face = answer[0].getParcelable(WatchInfoProviderReceiver.DEFAULT_WATCHFACE);
        assertEquals(MonarchService.class.getName(), face.getClassName());
        assertEquals(ConstValue.getIdFromComponentName(MonarchService.class.getName()),
                DataCenterHelper.getIntValueWithTag(WatchInfoProviderReceiver.DEFAULT_WATCHFACE));
        assertTrue(TestRuns.sent("com.teltario.wear.watchface.sendfacetype")); // the node update's own thread may still be sending
    }
}
