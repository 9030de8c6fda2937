/*
 * Turns four node-state broadcasts into calls on one listener: the node list changed, the
 * connecting state changed (with a boolean extra), the current node's connecting state changed,
 * and the current node changed. The receiver is registered with LocalBroadcastManager, so only
 * broadcasts sent through that manager in this process reach it. startWacth and stopWatch register
 * and unregister it, and both activities call them from onCreate and onDestroy.
 */
package com.teltario.wear.remotecallcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class NodesChangedWatcher {
    private static final String TAG = "NodesChangedWatcher";
    private Context mContext;
    private BroadcastComingListener mListener;
    /**
     * One receiver per watcher is reused across start and stop, so the same object can be
     * unregistered.
     */
    private MyBroadcastReceiver mBroadcastReceiver;

    public interface BroadcastComingListener {
        void onNodesChanged();

        void onConnectinChanged(boolean isNodeConnecting);

        void onCurrentNodeChanged();

        void onCurrentNodeConnectingChanged();
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        /**
         * Holds the last action seen, and is read only within onReceive.
         */
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            Log.d(TAG,"onReceive,action="+action);
            // With no listener set, broadcasts are only logged.
            if (mListener != null) {
                if ("watchmanager.intent.action.NODES.CHANGED".equals(action)) {
                    mListener.onNodesChanged();
                } else if ("watchmanager.intent.action.CONNECTING.CHANGED".equals(action)) {
                    // If the extra is missing, it reads as false.
                    boolean nodeConnecting = intent.getBooleanExtra("extra_value_is_node_connecting", false);
                    mListener.onConnectinChanged(nodeConnecting);
                } else if ("watchmanager.intent.action.CURRENT.NODE.CONNECTING.CHANGED".equals(action)) {
                    mListener.onCurrentNodeConnectingChanged();
                } else if ("watchmanager.intent.action.CURRENT.NODE.CHANGED".equals(action)) {
                    mListener.onCurrentNodeChanged();
                }
            }
        }
    }

    public NodesChangedWatcher(Context context) {
        // The watcher keeps the application context, not the caller's activity, so holding it does
        // not keep that activity alive.
        mContext = context.getApplicationContext();
        mBroadcastReceiver = new MyBroadcastReceiver();
    }

    public void setListener(BroadcastComingListener listener) {
        mListener = listener;
    }

    public void startWacth() {
        // register broadcast receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("watchmanager.intent.action.NODES.CHANGED");
        intentFilter.addAction("watchmanager.intent.action.CONNECTING.CHANGED");
        intentFilter.addAction("watchmanager.intent.action.CURRENT.NODE.CONNECTING.CHANGED");
        intentFilter.addAction("watchmanager.intent.action.CURRENT.NODE.CHANGED");
        // All four actions go to the same receiver, which tells them apart by action in onReceive.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    public void stopWatch() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
    }
}
