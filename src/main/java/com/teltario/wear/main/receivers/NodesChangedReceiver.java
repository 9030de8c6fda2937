/*
 * Routes four watch-manager broadcast actions to hook methods, and the hooks do nothing here. Only
 * the connecting-changed action carries data: a boolean extra, read with false as its default and
 * passed to its hook. An action that matches none of the four is only logged.
 */
package com.teltario.wear.main.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NodesChangedReceiver extends BroadcastReceiver{
    private static final String TAG = "NodesChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG,"onReceive,action="+action);
        if ("watchmanager.intent.action.NODES.CHANGED".equals(action)) {
            onNodesChanged();
        } else if ("watchmanager.intent.action.CONNECTING.CHANGED".equals(action)) {
            boolean isNodeConnecting = intent.getBooleanExtra("extra_value_is_node_connecting", false);
            onConnectinChanged(isNodeConnecting);
        } else if ("watchmanager.intent.action.CURRENT.NODE.CONNECTING.CHANGED".equals(action)) {
            onCurrentNodeConnectingChanged();
        } else if ("watchmanager.intent.action.CURRENT.NODE.CHANGED".equals(action)) {
            onCurrentNodeChanged();
        }
    }

    /**
     * The hooks are empty and package-private, so only a class in this package can override them
     * to react to these events.
     */
    void onNodesChanged(){}

    void onConnectinChanged(boolean isNodeConnecting){}

    void onCurrentNodeConnectingChanged(){}

    void onCurrentNodeChanged(){}
}
