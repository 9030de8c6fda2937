/*
 * Relays "action_value_changed" broadcasts to one listener as node id, module name, key and value
 * strings. Callers construct it with a context, set the listener, then call startWacth to register
 * the inner receiver and stopWatch to unregister it. The listener can be set before or after
 * registration, because onReceive reads it on each delivery. Broadcasts that arrive while no
 * listener is set are logged and dropped.
 */
package com.teltario.wear.main.fragments.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

public class ValueChangedWatcher {
    private BroadcastComingListener mListener;

    public interface BroadcastComingListener {
        void onValueChanged(String nodeId,String moduleName, String key,String value);
    }

    private Context mContext;
    private static final String TAG = "ValueChangedWatcher";

    private MyBroadcastReceiver mBroadcastReceiver;

    public ValueChangedWatcher(Context context) {
        mContext = context;
        mBroadcastReceiver = new MyBroadcastReceiver();
    }

    public void setListener(BroadcastComingListener listener) {
        mListener = listener;
    }

    public void startWacth() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_value_changed");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later the receiver is registered as not exported, so broadcasts from
            // other apps do not reach it.
            mContext.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33, only senders holding this permission can deliver to the receiver.
            // With no handler given, onReceive runs on the main thread.
            mContext.registerReceiver(mBroadcastReceiver, filter,
                    "com.teltario.watchmanager.permission.DYNAMIC_RECEIVER_NOT_EXPORTED", null);
        }
    }

    public void stopWatch() {
        // If startWacth was never called, or stopWatch is called twice, unregisterReceiver throws
        // IllegalArgumentException.
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            Log.d(TAG, "onReceive,action=" + action);
            if (mListener != null) {
                if ("action_value_changed".equals(action)) {
                    String nodeId = intent.getStringExtra("node_id");
                    // The module name comes from the "model_name" extra. Any extra that is missing
                    // arrives as null and is passed on as null.
                    String moduleName = intent.getStringExtra("model_name");
                    String key = intent.getStringExtra("key");
                    String value = intent.getStringExtra("value");
                    Log.d(TAG, "nodeId=" + nodeId);
                    Log.d(TAG, "moduleName=" + moduleName);
                    Log.d(TAG, "key=" + key);
                    Log.d(TAG, "value=" + value);
                    mListener.onValueChanged(nodeId,moduleName, key,value);
                }
            }
        }
    }
}
