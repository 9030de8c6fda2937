/*
 * Handles messages from the paired phone under the compass path. A turn-on message wakes the watch
 * and then broadcasts an open request, and a turn-off message broadcasts a close request. A state
 * query answers the current node with state_on or state_off, depending on whether the compass app
 * is in the foreground. Data item events are ignored, and messages with an unmatched path are
 * dropped.
 */
package com.teltario.wear.compass;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.wear.datalayer.Common.Utils;
import com.teltario.wear.datalayer.datacoming.DataComingListenerBase;
import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.findmyphone.utils.ActiveModeMgr;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.MessageEvent;

public class CompassWearComingListener extends DataComingListenerBase {
    private static final String Action = "com.teltario.wear.compass";
    private static final String Action_PARA = "action_para";
    private static final String Action_PARA_OPEN = "open";
    private static final String Action_PARA_CLOSE = "close";
    
    private static final String Compass_App_Name = "com.teltario.compass";

    private static final String TAG = "Compass**CompassWearComingListener**";

    /**
     * Every path matched in onMyMessageComing starts with this prefix.
     */
    public String getPathPrefix()
    {
        return "/compass";
    }
    /**
     * The request goes out as a broadcast with the compass action, and the open or close word
     * travels in the action_para extra.
     */
    private void sendBroadcastToWear(Context context, String action_para){
        Intent in = new Intent(Action);
        in.putExtra(Action_PARA, action_para);
        context.sendBroadcast(in);
    }

    /**
     * Intentionally empty: this feature reacts only to messages, not to data item changes.
     */
    @Override
    protected void onMyDataItemComing(Context context, DataEvent dataEvent) {
    }

    @Override
    protected void onMyMessageComing(Context context, MessageEvent messageEvent) {
        String path;
        // A message without a path is ignored, so the equals calls below never run on null.
        if((path = messageEvent.getPath()) != null)
        {
        	Log.d("Dave", ">> onMyMessageComing path ("+path+")");
            if (path.equals("/compass/message/turn_on")) {
                // The system is woken before the open broadcast is sent.
                ActiveModeMgr.WakeupSystem(context,"Compass");
                sendBroadcastToWear(context, Action_PARA_OPEN);
            }else if (path.equals("/compass/message/turn_off")) {
                sendBroadcastToWear(context, Action_PARA_CLOSE);
            }else if (path.equals("/compass/message/get_state")){
                // The reply goes to whatever node NodesManager reports as current, not necessarily
                // the node that asked.
                if (Utils.isAppOnTop(context, Compass_App_Name)){
                    Log.d(TAG, "sending message to phone,State = /compass/message/state_on");
                    TransHelper.sendMessage(context, NodesManager.getInstance(context).getCurrentNodeId(), "/compass/message/state_on");
                }else{
                    TransHelper.sendMessage(context, NodesManager.getInstance(context).getCurrentNodeId(), "/compass/message/state_off");
                }
            }
        }
    }    
}
