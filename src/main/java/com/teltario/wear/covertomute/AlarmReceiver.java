/*
 * Forwards two alarm broadcasts to paired watches. onReceive maps the voice agent's start action
 * to the start-alarm-activity message path and the clock's alarm-done action to the end path.
 * sendAlarmMessage then sends that path to each node whose m_covertomute model_enable setting is
 * stored as the string "true".
 */
package com.teltario.wear.covertomute;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.datamanager.TransHelper;

public class AlarmReceiver extends BroadcastReceiver {

    public static void sendAlarmMessage(Context context, String message) {
        DataManager dataManager = DataManager.getInstance(context);
        for (String deviceid : dataManager.getNodeIds("m_covertomute", "model_enable", String.valueOf(true))) {
            TransHelper.sendMessage(context, deviceid, message);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Any other action sends no message.
        if(intent.getAction().equals("com.teltario.voiceagent.START_ALARM")) {
            sendAlarmMessage(context, "/covertomute/message/action_start_alarm_activity");
        } else if(intent.getAction().equals("com.teltario.deskclock.ALARM_DONE")) {
            sendAlarmMessage(context, "/covertomute/message/action_end_alarm_activity");
        }
    }
}
