/*
 * Turns four app-local broadcasts about wear node changes into calls on a single
 * BroadcastComingListener. The owner constructs it, sets a listener, calls startWacth to register
 * with LocalBroadcastManager, and calls stopWatch to unregister; MainActivity does this in
 * onCreate and onDestroy. Broadcasts that arrive while no listener is set are dropped.
 */
package com.teltario.wear.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class NodesChangedWatcher {
    private static final String TAG = "NodesChangedWatcher";

    /**
     * Holds the application context, so the registration does not keep a reference to the calling
     * activity.
     */
    private Context mContext;

    private MyBroadcastReceiver mBroadcastReceiver;

    private BroadcastComingListener mListener;

    public interface BroadcastComingListener {
        void onNodesChanged();

        void onCurrentNodeChanged();

        void onConnectingChanged(boolean isNodeConnecting);
        
        void onCurrentNodeConnectingChanged();
    }

    /**
     * Maps each action to exactly one callback. The connecting-changed extra defaults to false
     * when the broadcast omits it.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver{
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            Log.d(TAG, "onReceive,action=" + action);
            if (mListener != null) {
                if ("watchmanager.intent.action.NODES.CHANGED".equals(action)) {
                    mListener.onNodesChanged();
                } else if ("watchmanager.intent.action.CONNECTING.CHANGED".equals(action)) {
                    // Only this action carries a value; the other three callbacks take no
                    // arguments.
                    boolean isNodeConnecting = intent.getBooleanExtra("extra_value_is_node_connecting", false);
                    mListener.onConnectingChanged(isNodeConnecting);
                } else if ("watchmanager.intent.action.CURRENT.NODE.CONNECTING.CHANGED".equals(action)) {
                    mListener.onCurrentNodeConnectingChanged();
                } else if ("watchmanager.intent.action.CURRENT.NODE.CHANGED".equals(action)) {
                    mListener.onCurrentNodeChanged();
                }
            }
        }

    }

    public NodesChangedWatcher(Context context) {
        mContext = context.getApplicationContext();
        mBroadcastReceiver = new MyBroadcastReceiver();
    }

    public void setListener(BroadcastComingListener l) {
        mListener = l;
    }

    /**
     * The filter must list the same four actions that onReceive tests; an action missing here
     * would never be delivered.
     */
    public void startWacth() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("watchmanager.intent.action.NODES.CHANGED");
        filter.addAction("watchmanager.intent.action.CONNECTING.CHANGED");
        filter.addAction("watchmanager.intent.action.CURRENT.NODE.CONNECTING.CHANGED");
        filter.addAction("watchmanager.intent.action.CURRENT.NODE.CHANGED");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver,
                filter);
    }

    /**
     * Should be called after startWacth with the same receiver instance, because unregistering
     * uses that receiver.
     */
    public void stopWatch() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
    }
}
