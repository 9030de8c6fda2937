/*
 * Wraps a broadcast receiver that listens for one end-phone action and forwards it to a single
 * listener as onEnd. startWacth registers the receiver on the given context and stopWatch
 * unregisters it, so calls must alternate, starting with startWacth, because Android throws when
 * unregistering a receiver that is not registered. The same receiver object is reused across every
 * start and stop.
 */
package com.teltario.wear.remotecallcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class EndPhoneWatcher {
    private static final String TAG = "EndPhoneWatcher";
    private Context mContext;
    private BroadcastComingListener mListener;
    private MyBroadcastReceiver mBroadcastReceiver;

    public interface BroadcastComingListener {
        void onEnd();
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            Log.d(TAG,"onReceive,action="+action);
            // With no listener set, the broadcast is only logged.
            if (mListener != null) {
                if ("/remote_call_control/message/end_phone_activity".equals(action)) {
                    mListener.onEnd();
                }
            }
        }
    }

    public EndPhoneWatcher(Context context) {
        mContext = context;
        mBroadcastReceiver = new MyBroadcastReceiver();
    }

    public void setListener(BroadcastComingListener listener) {
        mListener = listener;
    }

    public void startWacth() {
        // register broadcast receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("/remote_call_control/message/end_phone_activity");
        // Registered on the context itself, not through LocalBroadcastManager as
        // NodesChangedWatcher is, so it receives broadcasts sent with Context.sendBroadcast.
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    public void stopWatch() {
        mContext.unregisterReceiver(mBroadcastReceiver);
    }


}
