/*
 * Turns two broadcast actions into follow-up signals: the knock action becomes a message to the
 * current node, and the alarm action becomes a local stop broadcast; any other action is only
 * logged.
 */
package com.teltario.wear.findmyphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;

/**
 * asks the watch to start twinkling on a knock-knock action and stops twinkling when the alarm fires
 */
public class FindMyPhoneKnockKnockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("WatchFaceConfig", "FindMyPhoneKnockKnockReceiver action="
                + intent.getAction());

        if ("com.teltario.wear.knockknock.DOKNOCKKNOCK"
                .equals(intent.getAction())) {
            // FindMyPhoneDataComingListener treats this path like wear/twinkling and opens
            // TwinklingActivity.
            TransHelper.sendMessage(context, NodesManager.getInstance(context).getCurrentNodeId(), "/findmyphone/message/knockknock/phone/twinkling");
        } else if ("com.teltario.wear.findmyphone.twinkling.alarm"
                .equals(intent.getAction())) {
            // The alarm action is only re-sent as a global broadcast of the stop.twinkling action;
            // nothing else is done here.
            context.sendBroadcast(new Intent("com.teltario.wear.findmyphone.stop.twinkling"));
        }
    }
}
