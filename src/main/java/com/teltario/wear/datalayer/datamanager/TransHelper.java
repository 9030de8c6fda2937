/*
 * Hands outgoing Data Layer traffic to TransService by starting it with an intent. The intent's
 * extras carry the path, the target node id, a type of "dataitem" or "message", and optionally a
 * payload. Data items sent to all nodes use the NODEID_BROADCAST string as the node id. Messages
 * sent to all nodes instead loop over NodesManager's connected nodes and send one message per
 * node. The two-argument sendMessage targets NodesManager's current node.
 */
package com.teltario.wear.datalayer.datamanager;

import android.content.Context;
import android.content.Intent;

import com.teltario.wear.datalayer.nodesmanager.MyNode;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datalayer.services.TransService;
import com.google.android.gms.wearable.DataMap;

public class TransHelper {
    /**
     * The dataManager sends use their own literal extra names such as "key_node" and "key_path",
     * not these constants.
     */
    public static final String NODEID_KEY = "key_nodeid";
    public static final String NODEID_BROADCAST = "node_to_all";
    public static final String EXTRA_KEY_PATH = "path";
    public static final String EXTRA_KEY_RESULT = "result";

    public static final String ACTION_DATAITEM_RESULT = "action_dataitem_result";
    public static final String ACTION_MESSAGE_RESULT = "action_message_result";

    /**
     * The DataMap is converted to a Bundle because an intent cannot carry a DataMap as an extra.
     */
    public static void sendDataItem(Context context,
            String nodeId,
            String path,
            DataMap values) {
        Intent intent = new Intent(context, TransService.class);
        intent.putExtra("key_path", path);
        intent.putExtra("key_message_value", values.toBundle());
        intent.putExtra("key_node", nodeId);
        intent.putExtra("key_type", "dataitem");

        context.startService(intent);
    }

    public static void sendDataItemToAll(Context context,
            String path,
            DataMap values) {
        // Passes the "node_to_all" marker string as the node id rather than a real id.
        sendDataItem(context, NODEID_BROADCAST, path, values);
    }

    public static void sendMessage(Context context, String path) {
        // The target is whatever NodesManager reports as the current node at the moment of the
        // call.
        String nodeId = NodesManager.getInstance(context).getCurrentNodeId();
        sendMessage(context, nodeId, path);
    }

    public static void sendMessage(Context context, String nodeId, String path) {
        Intent intent = new Intent(context, TransService.class);
        intent.putExtra("key_path", path);
        intent.putExtra("key_node", nodeId);
        intent.putExtra("key_type", "message");

        context.startService(intent);
    }

    /**
     * Same as the three-argument message send, with the data item URI text added under
     * "key_dataitem_value".
     */
    public static void sendMessage(Context context, String nodeId, String path, String dataItemUri) {
        Intent intent = new Intent(context, TransService.class);
        intent.putExtra("key_path", path);
        intent.putExtra("key_node", nodeId);
        intent.putExtra("key_type", "message");
        intent.putExtra("key_dataitem_value", dataItemUri);
        context.startService(intent);
    }

    public static void sendMessageToAll(Context context, String path) {
        NodesManager nodesManager = NodesManager.getInstance(context);

        // One message per connected node. If no nodes are connected, nothing is sent.
        for (MyNode node : nodesManager.getConnectedNodes()) {
            String nodeId = node.getNode().getId();

            sendMessage(context, nodeId, path);
        }
    }
}
