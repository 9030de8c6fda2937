/*
 * Handles the result of an SMS send: radio-off and no-service errors are each reported to the
 * current node as a message on their own path, while every other result code, success included, is
 * only logged.
 */
package com.teltario.wear.sos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;

import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;

public class SmsResultReceiver extends BroadcastReceiver {

    public static final String TAG = "SmsResultReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "get SmsResultReceiver receiver: " + getResultCode());
        // The result code is set by whoever sent the broadcast, so it is read with getResultCode
        // rather than from the intent.
        switch (getResultCode()) {
            case SmsManager.RESULT_ERROR_RADIO_OFF:
               onRadioOff(context);
               break;

            case SmsManager.RESULT_ERROR_NO_SERVICE:
               onNoService(context);
               break;

            default:
               break;
         }
    }

    public void onRadioOff(Context context) {
        NodesManager mgr = NodesManager.getInstance(context);
        // The target node is looked up when the result arrives.
        TransHelper.sendMessage(context, mgr.getCurrentNodeId(), "/emergency/message/radio_off");
    }

    public void onNoService(Context context) {
        NodesManager mgr = NodesManager.getInstance(context);
        TransHelper.sendMessage(context, mgr.getCurrentNodeId(), "/emergency/message/no_service");
    }
}
