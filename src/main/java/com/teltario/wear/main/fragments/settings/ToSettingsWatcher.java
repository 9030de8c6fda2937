/*
 * Relays two in-process settings broadcasts to one listener. startWacth registers the private
 * receiver with LocalBroadcastManager for a start/stop action and a dynamic-property-changed
 * action, and stopWatch unregisters it. Each delivered intent is unpacked into its activity name
 * and either a start flag or a property name, which are passed to the matching callback. The
 * listener is read at each delivery, so it can be set before or after watching starts.
 */
package com.teltario.wear.main.fragments.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class ToSettingsWatcher {
    private BroadcastComingListener mListener;

    /**
     * Extras missing from the intent reach these callbacks as null strings.
     */
    public interface BroadcastComingListener {
        void onAction(String activityName,boolean start);

        void onDynamicPropertyChanged(String activityName, String propertyName);
    }

    private Context mContext;
    private static final String TAG = "ToSettingsWatcher";

    private MyBroadcastReceiver mBroadcastReceiver;

    /**
     * The receiver is created once here so that stopWatch unregisters the same instance that
     * startWacth registered.
     */
    public ToSettingsWatcher(Context context) {
        mContext = context;
        mBroadcastReceiver = new MyBroadcastReceiver();
    }

    public void setListener(BroadcastComingListener listener) {
        mListener = listener;
    }

    /**
     * Because registration goes through LocalBroadcastManager, only broadcasts sent through that
     * manager inside this process arrive; system or cross-app broadcasts with these actions are
     * never seen.
     */
    public void startWacth() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("watchmanager.intent.action.settings.action.to.settings");
        filter.addAction("watchmanager.intent.action.dynamic.propery.changed");
        LocalBroadcastManager.getInstance(mContext).
                registerReceiver(mBroadcastReceiver, filter);
    }

    public void stopWatch() {
        LocalBroadcastManager.getInstance(mContext).
                unregisterReceiver(mBroadcastReceiver);
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            Log.d(TAG, "onReceive,action=" + action);
            // With no listener set, a broadcast is only logged and then dropped, not queued for a
            // later listener.
            if (mListener != null) {
                if ("watchmanager.intent.action.settings.action.to.settings".equals(action)) {
                    String activityName = intent.getStringExtra("extra_key_settings_activity_name");
                    // A missing start extra reads as false, so an intent carrying only the
                    // activity name reports a stop.
                    boolean start=intent.getBooleanExtra("extra_key_settings_action_start",false);
                    Log.d(TAG, "activityName=" + activityName);
                    Log.d(TAG, "start=" + start);
                    mListener.onAction(activityName,start);
                } else if ("watchmanager.intent.action.dynamic.propery.changed".equals(action)) {
                    String activityName = intent.getStringExtra("extra_key_settings_activity_name");
                    String propertyName = intent.getStringExtra("extra_key_property_name");
                    Log.d(TAG, "activityName=" + activityName);
                    Log.d(TAG, "propertyName=" + propertyName);
                    mListener.onDynamicPropertyChanged(activityName, propertyName);
                }
            }
        }
    }
}
