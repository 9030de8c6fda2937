/*
 * Listens for action_value_changed broadcasts and acts only when the remote call control module's
 * model_enable key is set to "true". It then builds the phone permission list for the running
 * Android version. It starts the permission request screen only if PermissionUtils reports that
 * one is needed, passing this class's name as the tag.
 */
package com.teltario.wear.remotecallcontrol;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.teltario.watchmanager.R;
import com.teltario.wear.mpermission.PermissionUtils;

/**
 * When remote call control is switched on, asks for the phone permissions it needs. The request
 * is tagged with this class's name; PermissionsReceiver switches the module off again if they are
 * refused.
 */
public class ValueChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "ValueChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"action_value_changed".equals(intent.getAction())) {
            return;
        }
        String modelName = intent.getStringExtra("model_name");
        String key = intent.getStringExtra("key");
        // Only "true" for the module's own switch counts; any other value is switching off.
        if ("module_name_remote_call_control".equals(modelName) && "model_enable".equals(key)
                && "true".equals(intent.getStringExtra("value"))) {
            // ANSWER_PHONE_CALLS exists only from Android 8.0 (O, API 26), so older versions are
            // asked for just CALL_PHONE and READ_PHONE_STATE.
            String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ANSWER_PHONE_CALLS}
                    : new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
            // When this returns false, the broadcast is handled without any request.
            if (PermissionUtils.shouldLauncherRequestPermissionActivity(context, permissions)) {
                Log.d(TAG, "request phone permissions");
                PermissionUtils.launcherRequestPermissionActivity(context, permissions,
                        context.getString(R.string.permissions_title_phone_1),
                        context.getString(R.string.permissions_des_phone_1),
                        ValueChangedReceiver.class.getName());
            }
        }
    }
}
