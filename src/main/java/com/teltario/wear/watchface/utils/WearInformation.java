/*
 * Answers questions about a paired watch by looking up its node info in the DataManager singleton,
 * keyed by node id; when no info exists for the node, each method falls back to an empty or false
 * answer.
 */
package com.teltario.wear.watchface.utils;

import android.content.Context;
import android.util.Log;

import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;

public class WearInformation {
    public static String getWatchTypeName(Context context, String nodeId) {
        String wearProduct = "";
        DataManager.NodeInfo nodeInfo = DataManager.getInstance(context).getNodeInfo(nodeId);
        if (nodeInfo != null) {
            wearProduct = nodeInfo.modelName;
            Log.v("wear_info", "wearProduct=" + wearProduct);
        }
        return wearProduct;
    }
    /**
     * True only when fallingSensor is exactly 1; values such as 0 or 2, or a missing node, give
     * false.
     */
    public static boolean getFallingSensor(Context context, String nodeId){
        boolean available = false;
        DataManager.NodeInfo nodeInfo = DataManager.getInstance(context).getNodeInfo(nodeId);
        if (nodeInfo != null) {
            available = nodeInfo.fallingSensor == 1;
            Log.v("wear_info","available="+available);
        }
        return available;
    }

    /**
     * Checks the node that NodesManager reports as current; true when its model name is null,
     * empty or "anthias" in any letter case, false when no node info is found.
     */
    public static boolean isRobinWear2(Context context) {
        boolean ret = false;
        DataManager.NodeInfo nodeInfo = DataManager.getInstance(context).getNodeInfo(NodesManager.getInstance(context).getCurrentNodeId());
        if (nodeInfo != null) {
            String wearProduct = nodeInfo.modelName;
            Log.v("wear_info", "wearProduct=" + wearProduct);
            if (wearProduct == null || "".equals(wearProduct) || wearProduct.equalsIgnoreCase("anthias")) {
                ret = true;
            }
        }
        return ret;
    }
}
