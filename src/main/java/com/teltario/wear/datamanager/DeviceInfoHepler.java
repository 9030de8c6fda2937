/*
 * Static helpers that the device-info flow shares: listing connected nodes, asking a node for its
 * info by message, checking whether DataManager already holds complete info, announcing an update
 * in-process, and publishing the local node id.
 */
package com.teltario.wear.datamanager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.MyNode;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;

import java.util.List;

public class DeviceInfoHepler {
    public static List<MyNode> getConnectNodeList(Context context){
        return NodesManager.getInstance(context).getConnectedNodes();
    }

    public static void getDeviceInfo(Context context,String nodeId){
        TransHelper.sendMessage(context,nodeId, "/datamanager/message/getinfo");
    }

    /**
     * True only when both the node record and its sdk version are stored, so callers request the
     * info again if either one is missing.
     */
    public static boolean hasDevInfo(Context context,String nodeId){
        DataManager dataManager = DataManager.getInstance(context);
        return (dataManager.hasNodeInfo(nodeId)&&dataManager.haveSdkVersion(nodeId));
    }

    public static void sendBroadcast(Context context, String nodeId) {
        // A LocalBroadcastManager broadcast stays inside this app's process, and receivers get the
        // node id under k_nodeid.
        Intent intent = new Intent("action_devinfo_udpate");
        intent.putExtra("k_nodeid", nodeId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void updateLocalIdToWear(Context context){
        DataManager.getInstance(context).writeSetting("node_to_all","m_datamanager","key_local_nodeid",NodesManager.getInstance(context).getLocalNodeId());
    }
}
