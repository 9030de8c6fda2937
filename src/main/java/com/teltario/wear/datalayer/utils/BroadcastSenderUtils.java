/*
 * Announces watch connection and node changes by sending each action twice, then logging a debug
 * line. The first send goes through LocalBroadcastManager to receivers in this process, and the
 * second goes through Context.sendBroadcast to receivers system-wide. Only the connecting-changed
 * broadcast carries an extra, a boolean.
 */
package com.teltario.wear.datalayer.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class BroadcastSenderUtils {
    private static final String TAG = "BroadcastSenderUtils";

    public static void sendConnectingChangedBoradcast(Context context, boolean isNodeConnecting){
        // A separate Intent is built for each send, and both must carry the same extra so that
        // local and global receivers read the same value.
        Intent intent = new Intent("watchmanager.intent.action.CONNECTING.CHANGED");
        intent.putExtra("extra_value_is_node_connecting", isNodeConnecting);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Intent globalIntent = new Intent("watchmanager.intent.action.CONNECTING.CHANGED");
        globalIntent.putExtra("extra_value_is_node_connecting", isNodeConnecting);
        context.sendBroadcast(globalIntent);
        Log.d(TAG, "sendConnectingChangedBoradcast");
    }

    public static void sendNodesChangedBoradcast(Context context){
        // The intent carries only the action string and follows the same two-send pattern as the
        // connecting broadcast.
        Intent intent = new Intent("watchmanager.intent.action.NODES.CHANGED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        context.sendBroadcast(new Intent("watchmanager.intent.action.NODES.CHANGED"));
        Log.d(TAG, "sendWearANodesChangedBoradcast");
    }

    public static void sendCurrentNodeChangedBoradcast(Context context){
        Intent intent = new Intent("watchmanager.intent.action.CURRENT.NODE.CHANGED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        context.sendBroadcast(new Intent("watchmanager.intent.action.CURRENT.NODE.CHANGED"));
        Log.d(TAG, "sendCurrentNodeChangedBoradcast");
    }

    public static void sendCurrentNodeConnectingChangedBoradcast(Context context){
        // This action differs from the one in sendConnectingChangedBoradcast, so the two reach
        // different receivers even though both concern connecting.
        Intent intent = new Intent("watchmanager.intent.action.CURRENT.NODE.CONNECTING.CHANGED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        context.sendBroadcast(new Intent("watchmanager.intent.action.CURRENT.NODE.CONNECTING.CHANGED"));
        Log.d(TAG, "sendCurrentNodeConnectingChangedBoradcast");
    }
}
