/*
 * Answers the platform's setup-defaults ordered broadcast and stores which of this app's faces is
 * the default. sendGetDefaultWatchfaceBroadcast sends that broadcast only while no default id is
 * stored. onReceive reads a "default_watchface" ComponentName from the result extras, maps its
 * class to an id, saves the id and broadcasts a face-type update.
 */
package com.teltario.wear.watchface.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

public class WatchInfoProviderReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.google.android.wearable.action.GET_SETUP_DEFAULTS";
    public static final String DEFAULT_WATCHFACE = "default_watchface";
    public static final String TAG = "WatchInfo";

    public static void sendGetDefaultWatchfaceBroadcast(Context context) {

        if (!DataCenterHelper.isIntValueExist(DEFAULT_WATCHFACE)) {
            Log.d(TAG,"sendGetDefaultWatchfaceBroadcast not has " +"DEFAULT_WATCHFACE" + " in sp");
            Intent intent = new Intent();
            intent.setAction(ACTION);
            context.sendOrderedBroadcast(intent, null);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null&&intent.getAction().equals(ACTION)) {
            Log.d(TAG,"WatchInfoProviderReceiver0 receive action" + ACTION);
            if( Build.VERSION.SDK_INT >= 24 ) {
                Log.d(TAG,"WatchInfoProviderReceiver1 receive action" + ACTION);
                // On API 24 and above, setResult replaces the broadcast's result extras with
                // ConfigFactory's bundle, so the lookup below reads from that bundle. On older
                // versions, the extras stay as earlier receivers left them.
                setResult(Activity.RESULT_OK, null, ConfigFactory.getConfig(context));
            }
            Log.d(TAG, "WatchInfoProviderReceiver2 receive action" + ACTION);
            // With true, getResultExtras creates an empty Bundle when none exists, so a missing
            // entry yields a null ComponentName rather than an exception.
            Bundle extras = getResultExtras(true);
            ComponentName componentName = extras.getParcelable(DEFAULT_WATCHFACE);

            if (componentName != null) {
                Log.d(TAG, "ComponentName=" + componentName.toString());
                String className = componentName.getClassName();
                int id = ConstValue.getIdFromComponentName(className);
                Log.d(TAG, "getClassName=" + className);
                Log.d(TAG, "id=" + id);

                // An id of -1 skips all storing. Otherwise the id goes under the same key that
                // sendGetDefaultWatchfaceBroadcast checks, so later calls to it send nothing.
                if (id != -1) {
                    DataCenterHelper.getInstance().setApplicationContext(context);
                    DataCenterHelper.setIntValueWithTag(DEFAULT_WATCHFACE,id);
                    Intent faceTypeIntent = new Intent();
                    faceTypeIntent.setAction("com.teltario.wear.watchface.sendfacetype");
                    faceTypeIntent.putExtra("isSwicthFromPhone", false);
                    context.sendBroadcast(faceTypeIntent);
                }
            }
        }
    }
}
