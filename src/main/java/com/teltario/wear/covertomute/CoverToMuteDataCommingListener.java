/*
 * Handles watch messages under /covertomute/. A cover message looks up the sending watch's stored
 * option and broadcasts a dismiss or snooze to the clock app. The start-alarm message opens
 * AlarmActivity, and the end-alarm message is rebroadcast locally with its path as the action.
 * Data item events are ignored.
 */
package com.teltario.wear.covertomute;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.teltario.wear.datalayer.datacoming.DataComingListenerBase;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.MessageEvent;

public class CoverToMuteDataCommingListener extends DataComingListenerBase {

    public static final String TAG = "CoverToMute";

    /**
     * Ignores both arguments, so doAlarmCoverToMute acts on every cover message.
     */
    private boolean isEnable(Context context, String nodeId){
        return true;    //always enabled
    }

    private void doAlarmCoverToMute(Context context, String nodeId){
        if(isEnable(context, nodeId)) {
            // Uses the option saved for the watch that sent the message, not the one currently
            // selected in the app.
            if (CoverToMuteActivity.whichOption(context, nodeId)) {
                context.sendBroadcast(new Intent("com.teltario.deskclock.ALARM_DISMISS"));
            } else {
                context.sendBroadcast(new Intent("com.teltario.deskclock.ALARM_SNOOZE"));
            }
        }
    }

    @Override
    protected void onMyDataItemComing(Context context, DataEvent event) {
        // Do nothing
    }

    @Override
    public String getPathPrefix() {
        return "/covertomute/";
    }

    @Override
    protected void onMyMessageComing(Context context, MessageEvent event) {
        String path = event.getPath();
        Log.d(TAG, path +"");
        // Only these exact paths act. Other paths are logged and then dropped.
        if(path.equals("/covertomute/message/msg_covertomute")) {
            Log.d(TAG, "get covertomute message");
            doAlarmCoverToMute(context, event.getSourceNodeId());
        } else if (path.equals("/covertomute/message/action_start_alarm_activity")) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(new Intent(context, AlarmActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (path.equals("/covertomute/message/action_end_alarm_activity")) {
            // The local broadcast's action is the message path itself, so receivers must filter on
            // that exact string.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(path));
        }
    }
}
