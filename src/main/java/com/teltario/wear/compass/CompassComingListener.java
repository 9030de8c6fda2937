/*
 * Handles compass traffic from the wear node under the /compass prefix. State reports become local
 * broadcasts carrying the actions that CompassStateReceiver checks, and any other compass message
 * prompts a fresh state request to the current node. Data item events are ignored.
 */
package com.teltario.wear.compass;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.wear.datalayer.datacoming.DataComingListenerBase;
import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.MessageEvent;

public class CompassComingListener extends DataComingListenerBase{
    private static final String TAG = "CompassComingListener";
    @Override
    protected void onMyDataItemComing(Context context, DataEvent event) {
    }

    @Override
    protected void onMyMessageComing(Context context, MessageEvent event) {
        String path = event.getPath();
        // A message without a path is dropped. Only exact matches of the two state paths are
        // broadcast, so a path such as /compass/message/other leads to a get_state request
        // instead.
        if (path != null){
            Log.w(TAG, ">>>onMyMessageComing path (" + path + ")");
            if (path.equals("/compass/message/state_on")){
                // post result to broadcast
                context.sendBroadcast(new Intent("com.teltario.wear.compass.state_on"));
            }else if (path.equals("/compass/message/state_off")){
                // post result to broadcast
                context.sendBroadcast(new Intent("com.teltario.wear.compass.state_off"));
            }else {
                TransHelper.sendMessage(context, NodesManager.getInstance(context).getCurrentNodeId(),
                        "/compass/message/get_state");
            }
        }
    }

    @Override
    public String getPathPrefix() {
        return "/compass";
    }

}
