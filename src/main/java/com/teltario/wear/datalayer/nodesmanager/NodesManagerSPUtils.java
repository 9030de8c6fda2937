/*
 * Reads and writes three strings in one private preferences file: the last current node id, this
 * device's own node id, and the JSON of the node history. Each read defaults to an empty string
 * when its key is absent. Each write uses commit, so the value is on disk when the call returns.
 */
package com.teltario.wear.datalayer.nodesmanager;

import android.content.Context;
import android.content.SharedPreferences;

public class NodesManagerSPUtils {
    private static final String TAG = "NodesManagerSPUtils";
    private static final String SP_NAME = "sp_name_nodesmanager";

    /**
     * CurrentNodeManager writes this on each change of current node; NodesManager reads it as the
     * fallback id and when picking a current node after an update.
     */
    private static final String SP_KEY_LAST_CONNECTED_NODE_ID = "sp_key_last_connected_node_id";
    private static final String SP_KEY_LOCAL_NODE_ID = "sp_key_local_node_id";//存自己的id,基本是不变的
    private static final String SP_KEY_ALL_NODES_JSON = "sp_key_all_nodes_json";//关于所有的node列表,由NodesManager维护

    public static final boolean DEFAULT_SWITCH_WEAR_HANDLE_CALL = true;

    /**
     * 读取nodeid
     * 默认都不会为null,因为给予default value = "";
     * @param context
     * @return
     */
    public static String readLastConnectedNodeId(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String nodeId = sp.getString(SP_KEY_LAST_CONNECTED_NODE_ID , "");
        return nodeId;
    }

    /**
     * 存nodeid
     * @param context
     * @param nodeId
     */
    public static void writeLastConnectedNodeId(Context context, String nodeId){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_KEY_LAST_CONNECTED_NODE_ID, nodeId);
        editor.commit();
    }

    /**
     * 读取自己的nodeid
     * @param context
     * @return
     */
    public static String readLocalNodeId(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String nodeId = sp.getString(SP_KEY_LOCAL_NODE_ID , "");
        return nodeId;
    }

    /**
     * 存自己的nodeid
     * @param context
     * @param nodeId
     */
    public static void writeLocalNodeId(Context context, String nodeId){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Written only by the callback in NodesManager.initLocalNodeId once the local node is
        // known.
        editor.putString(SP_KEY_LOCAL_NODE_ID, nodeId);
        editor.commit();
    }

    /**
     * 读取AllNodes
     * @param context
     * @return
     */
    public static String readAllNodesJson(Context context){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // An absent key yields an empty string, which MyNodesJsonHelper.fromJson turns into an
        // empty list.
        String json = sp.getString(SP_KEY_ALL_NODES_JSON , "");
        return json;
    }

    /**
     * 存AllNodes
     * @param context
     * @param json
     */
    public static void writeAllNodesJson(Context context, String json){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null json, which MyNodesJsonHelper.toJson returns for an empty list, removes the key,
        // so readAllNodesJson then gives its empty default.
        editor.putString(SP_KEY_ALL_NODES_JSON, json);
        editor.commit();
    }

}
