/*
 * Wraps a broadcast receiver for ACTION_BATTERY_CHANGED and forwards each broadcast to a single
 * listener, passing no battery data. The expected order is setListener, then startWacth, then
 * stopWatch once to unregister.
 */
package com.teltario.wear.main.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class BatteryChangedWatcher {

    private final static String TAG = "BatteryChangedWatcher";

    private Context mContext;
    private BatteryChangedListener mListener;
    private MyBroadcastReceiver mBroadcastReceiver;

    public BatteryChangedWatcher(Context context) {
        this.mContext = context;
        mBroadcastReceiver = new MyBroadcastReceiver();

    }

    public void setListener(BatteryChangedListener listener) {
        mListener = listener;
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the last battery state
     * at once and the listener fires right after this call.
     */
    public void startWacth() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mContext.registerReceiver(mBroadcastReceiver,intentFilter);

    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so this
     * call must follow one startWacth and must not be repeated.
     */
    public void stopWatch() {

        mContext.unregisterReceiver(mBroadcastReceiver);

    }

    public interface BatteryChangedListener {
        void onBatteryChanged();
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {

            // With no listener set, battery broadcasts are dropped, not queued.
            if (mListener ==null) {
                return;
            }

            action = null;
            action = intent.getAction();
            Log.d(TAG, "onReceive,action = " + action);

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                mListener.onBatteryChanged();
            }
        }
    }
}
