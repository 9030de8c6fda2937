/*
 * Passes local broadcasts with the action "action_devinfo_udpate" to a single listener as
 * onDeviceInfoChanged, with the node id taken from the "k_nodeid" extra. Callers set the listener,
 * then call startWacth to register with LocalBroadcastManager and stopWatch to unregister. The
 * receiver is created once, so the same instance is registered and unregistered.
 */
package com.teltario.wear.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class DeviceInfoChangedWatcher {
    private static final String TAG = "DeviceInfoChangedWatcher";

    private MyBroadcastReceiver mBroadcastReceiver;
    private BroadcastComingListener mListener;
    private Context mContext;

    private class MyBroadcastReceiver extends BroadcastReceiver {
        /**
         * Overwritten by each broadcast received.
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            Log.d(TAG, "onReceive() " + action);

            // With no listener set, the broadcast is only logged; nodeId is null when the extra is
            // absent.
            if (mListener != null && "action_devinfo_udpate".equals(action)) {
                String nodeId = intent.getStringExtra("k_nodeid");
                mListener.onDeviceInfoChanged(nodeId);
            }
        }
    }

    public interface BroadcastComingListener {
        void onDeviceInfoChanged(String nodeId);
    }

    public DeviceInfoChangedWatcher(Context context) {
        // The application context is kept, so the watcher holds no reference to an activity.
        mContext = context.getApplicationContext();
        mBroadcastReceiver = new MyBroadcastReceiver();
    }

    public void setListener(BroadcastComingListener listener) {
        mListener = listener;
    }

    public void startWacth() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("action_devinfo_udpate");

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
        lbm.registerReceiver(mBroadcastReceiver, iFilter);
    }

    public void stopWatch() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
    }
}
