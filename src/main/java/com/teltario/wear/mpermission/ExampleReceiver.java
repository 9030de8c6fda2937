/*
 * Handles the finished broadcast from the permission screen. Only when its tag equals
 * ExampleActivity's class name does it recheck the two phone permissions; if one is still missing,
 * it takes no action.
 */
package com.teltario.wear.mpermission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ExampleReceiver extends BroadcastReceiver {

    private static final String TAG = "RequestPermissionsFinishedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Log.d(TAG, "onReceive,action=" + action);

        if (PermissionUtils.ACTION_REQUEST_PERMISSIONS_FINISHED.equals(action)) {

            // The tag travels from the launcher call through RequrestPermissionActivity. Requests
            // launched without a tag never match the check below.
            String tag = intent.getStringExtra(PermissionUtils.EXTRA_KEY_REQUESTED_TAG);

            if (tag != null && tag != "" && tag.equals(ExampleActivity.class.getName())) {

                if (PermissionUtils.shouldLauncherRequestPermissionActivity(context.getApplicationContext(),
                        new String[]{
                                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE})) {

                    // No Permission

                    // Response No Permission, Do nothing

                }

            }
        }
    }

}
