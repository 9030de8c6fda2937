/*
 * Listens through LocalBroadcastManager for the "watchmanager.intent.action.watchinfo.changed"
 * action and forwards each one to a single listener's onWatchInfoChanged. startWacth registers the
 * receiver and stopWatch removes it. The listener may be set at any time, and broadcasts that
 * arrive while it is null are dropped.
 */
package com.teltario.wear.main.fragments.connectioninfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class WatchInfoWatcher {
    private static final String TAG = "WatchInfoWatcher";

    private Context mContext;
    private MyBroadcastReceiver mBroadcastReceiver;
    private BroadcastComingListener mListener;

    private class MyBroadcastReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            Log.d(TAG, "onReceive,action=" + action);

            // Broadcasts that arrive before setListener, or after the listener is cleared to null,
            // are ignored.
            if (mListener != null) {

                if ("watchmanager.intent.action.watchinfo.changed".equals(action)) {
                    mListener.onWatchInfoChanged();
                }
            }
        }
    }

    public interface BroadcastComingListener {
        void onWatchInfoChanged();
    }

    public WatchInfoWatcher(Context context) {
        // Keeping the application context means both registration calls reach the same
        // LocalBroadcastManager, and no Activity is held.
        mContext = context.getApplicationContext();
        // One receiver per watcher, so stopWatch unregisters exactly the object that startWacth
        // registered.
        mBroadcastReceiver = new MyBroadcastReceiver();
    }

    public void setListener(BroadcastComingListener listener) {
        mListener = listener;
    }

    public void startWacth() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("watchmanager.intent.action.watchinfo.changed");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    public void stopWatch() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
    }

}
