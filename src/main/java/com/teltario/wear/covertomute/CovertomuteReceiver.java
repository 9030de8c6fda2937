/*
 * Turns an incoming broadcast into a cover-mute message to the current phone node when that node's
 * cover-to-mute setting is on. Its static helpers are also called directly by AlarmActivity and
 * CoverSensorManager.
 */
package com.teltario.wear.covertomute;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.wear.datalayer.covertomute.CoverToMuteConfig;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;

public class CovertomuteReceiver extends BroadcastReceiver{

    static final String TAG = "CovertomuteReceiver";

    public static boolean isEnable(Context context, String hostNodeId) {
        DataManager dm = DataManager.getInstance(context);
        // Per-node boolean setting; CoverToMuteConfig's alarm default is passed as the fallback
        // value.
        boolean isAlarmEnable = dm.getBooleanSetting(hostNodeId, 
                "m_covertomute", "model_enable", CoverToMuteConfig.KEY_ALARM_ENABLE_DEFAULT);
        return isAlarmEnable;
    }
    
    public static void sendCoverMuteMessage(Context context, String hostNodeId){
        // No setting check here, so callers that use this helper directly send the message whether
        // or not the feature is enabled.
        TransHelper.sendMessage(context, hostNodeId, "/covertomute/message/msg_covertomute");
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not inspected; any broadcast that reaches this receiver runs the
        // check and send.
        Log.d(TAG, "get covertomute broadcast message");
        String curNodeId = NodesManager.getInstance(context).getCurrentNodeId();
        if(isEnable(context, curNodeId)){
            sendCoverMuteMessage(context, curNodeId);
        }
    }
}
