/*
 * Handles three robot-avatar intents on the IntentService worker thread. Two response actions are
 * relayed as broadcasts under this app's own action names, with the "response" string copied
 * unchanged. The connection-id action calls ZenBoUtils.notifyConnectionId with this service as the
 * context. Intents with any other action are only logged and then dropped.
 */
package com.teltario.wear.main.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.main.utils.ZenBoUtils;

public class ZenBoService extends IntentService {

    private static final String TAG = ZenBoService.class.getSimpleName();

    public ZenBoService() {
        // The name passed to super names the worker thread that runs onHandleIntent.
        super("ZenBoService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started with an intent, never bound.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String action = intent.getAction();
        Log.i(TAG, "[onHandleIntent] action: " + action);
        if ("com.teltario.robot.avatar.intent.action.UPLOAD_RESPONSE".equals(action)) {
            onResultCallback(intent);
        } else if ("com.teltario.robot.avatar.intent.action.NOTIFY_UPLOAD_CONNECTIONID".equals(action)) {
            ZenBoUtils.notifyConnectionId(this);
        } else if ("com.teltario.robot.avatar.intent.action.GET_BIND_STATUS_RESPONSE".equals(action)) {
            onBindCallback(intent);
        }
    }

    private void onResultCallback(Intent intent) {
        // If the sender left out the "response" extra, result is null, and null is forwarded as
        // the extra value.
        String result = intent.getStringExtra("response");
        Log.i(TAG, "[onResultCallback] result: " + result);
        HandsetApplication application = (HandsetApplication) getApplication();
        Intent broadcast = new Intent("com.teltario.wear.action.SET_UP_RESPONSE");
        broadcast.putExtra("response", result);
        // This is a system-wide broadcast, not a LocalBroadcastManager one, so receivers outside
        // this process can also get it.
        sendBroadcast(broadcast);
    }

    private void onBindCallback(Intent intent) {
        String result = intent.getStringExtra("response");
        Log.i(TAG, "[onBindStateCallback] result: " + result);
        HandsetApplication application = (HandsetApplication) getApplication();
        Intent broadcast = new Intent("com.teltario.wear.action.BIND_RESPONSE");
        broadcast.putExtra("response", result);
        // Mirrors onResultCallback, but relays under the bind-response action, so listeners can
        // tell a bind-status answer from an upload answer.
        sendBroadcast(broadcast);
    }
}
