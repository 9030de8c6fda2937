/*
 * Listens for the broadcast that reports a finished permission request. When the request was
 * tagged with ValueChangedReceiver's class name, it rechecks the call and phone-state permissions.
 * If PermissionUtils says the request activity should still be launched and the remote call
 * control module is enabled, the module is switched off.
 */
package com.teltario.wear.remotecallcontrol;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.wear.mpermission.PermissionUtils;
import com.teltario.wear.utils.DataManagerUtils;

public class PermissionsReceiver extends BroadcastReceiver {

    private static final String TAG = "PermissionsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Log.d(TAG, "onReceive,action=" + action);
        if ("watchmanager.intent.action.requestpemissions.finished".equals(action)) {
            String tag = intent.getStringExtra("extra_key_requested_tag");
            // Requests that carry no tag, or a tag for another class, are ignored.
            if (tag != null && tag != "") {
                Log.d(TAG, "tag = " + tag);
                if (tag.equals(ValueChangedReceiver.class.getName())) {
                    String[] permissions_module = {
                            Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE };
                    // Defaults to false when nothing was stored, the same key and default
                    // HandleCallSPUtils reads.
                    boolean enable = DataManagerUtils.readModuleEnable(context.getApplicationContext(), "module_name_remote_call_control", false);
                    Log.d(TAG, "enable = " + enable);
                    boolean launcher = PermissionUtils.shouldLauncherRequestPermissionActivity(
                            context.getApplicationContext(), permissions_module);
                    // The module flag is only ever turned off here, never on; a module that is
                    // already disabled is left untouched.
                    if (launcher) {
                        Log.d(TAG, "shouldLauncherRequestPermissionActivity = true");
                        if (enable) {
                            DataManagerUtils.writeModuleEnable(context.getApplicationContext(), "module_name_remote_call_control", false);
                            Log.d(TAG, "writeModuleEnable");
                        }
                    }
                }
            }
        }

    }

}
