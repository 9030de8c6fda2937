/*
 * Handles Wearable Data Layer messages for remote call control and acts on two message paths. One
 * path opens HandleCallActivity and passes the message payload as a string extra. The other path
 * sends a broadcast with the end_phone_activity action. Data item events are received but do
 * nothing.
 */
package com.teltario.wear.remotecallcontrol;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.wear.datalayer.datacoming.DataComingListenerBase;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.MessageEvent;

public class RemoteCallDataCommingListener extends DataComingListenerBase {

    static final String TAG = "RemoteCallDataCommingListener";

    @Override
    public String getPathPrefix() {
        return "/remote_call_control/";
    }

    /**
     * Data item changes are ignored; only messages trigger any action here.
     */
    @Override
    protected void onMyDataItemComing(Context context, DataEvent dataEvent) {

    }

    @Override
    protected void onMyMessageComing(Context context, MessageEvent messageEvent) {
        String path = messageEvent.getPath();
        Log.d(TAG, path);
        if (path.equals("/remote_call_control/message/msg_answer_ringing_call")) {

            // Starting an activity from the application context, which is not an activity,
            // requires FLAG_ACTIVITY_NEW_TASK below; without the flag Android throws at
            // startActivity.
            Context applicationContext = context.getApplicationContext();
            Intent intent = new Intent(applicationContext, HandleCallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            byte[] data = messageEvent.getData();
            // A message with no payload still opens the activity, with an empty extra. Otherwise
            // the bytes are decoded with the platform default charset.
            String timeId = "";
            if (data != null) {
                timeId = new String(data);
            }
            intent.putExtra("extra_calling_config", timeId);
            applicationContext.startActivity(intent);
            Log.d(TAG, "RemoteCallControlDataComingConfig.ACTION_ANSWER_RINGING_CALL");
        } else if (path.equals("/remote_call_control/message/hung_up_phone")) {
            Intent intent = new Intent("/remote_call_control/message/end_phone_activity");
            context.sendBroadcast(intent);
        }
    }
}
