/*
 * Starts GetDeviceInfoService whenever the watch manager's connection-change action arrives, so
 * connected nodes get their info requested; any other action is ignored.
 */
package com.teltario.wear.datamanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NodeChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if("watchmanager.intent.action.CONNECTING.CHANGED".equals(intent.getAction())){
            Intent service = new Intent(context, GetDeviceInfoService.class);
            context.startService(service);
        }
    }
}
