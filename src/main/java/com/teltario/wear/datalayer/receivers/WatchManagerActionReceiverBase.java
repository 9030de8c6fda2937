/*
 * Turns one broadcast into a start or end callback for a subclass. onReceive reacts only to the
 * "watchmanager.intent.action.settings.action" action whose activity-name extra equals
 * getActivityFullName, and then calls startAction or endAction depending on a boolean extra.
 */
package com.teltario.wear.datalayer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class WatchManagerActionReceiverBase extends BroadcastReceiver {
    private static final String TAG = "WatchManagerActionReceiverBase";

    protected abstract void startAction(Context context);

    protected abstract void endAction(Context context);

    /**
     * Must return a non-empty name for the receiver to react; an empty string turns every
     * broadcast into a no-op.
     */
    protected abstract String getActivityFullName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getPackage();
        String action = intent.getAction();
        Log.d(TAG, "packageName:" + packageName + ",action:" + action);
        if (action.equals("watchmanager.intent.action.settings.action")) {
            String activityName = intent.getStringExtra("extra_key_settings_activity_name");
            if (!activityName.isEmpty() && !getActivityFullName().isEmpty()) {
                Log.d(TAG, "activityName:" + activityName);
                Log.d(TAG, "getActivityFullName:" + getActivityFullName());
                if (activityName.equals(getActivityFullName())) {
                    // An absent start flag reads as false, so a matching broadcast without it
                    // calls endAction.
                    boolean actionStart = intent.getBooleanExtra("extra_key_settings_action_start",
                            false);
                    Log.d(TAG, "actionStart:" + actionStart);
                    if (actionStart) {
                        startAction(context);
                    } else {
                        endAction(context);
                    }
                }
            }
        }
    }
}
