/*
 * Handles the two broadcasts that WatchFaceNotification's buttons send. On apply, it resolves the
 * target node, loads that node's stored config for its current watch, and sets the holiday from
 * the name. It then saves the config back as JSON, announces "action_config_changed" on the local
 * broadcast manager, and sends the config to the watch through MyMediator. Both apply and no end
 * by cancelling the notification. Any other action is only logged.
 */
package com.teltario.wear.watchface.Notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.watchface.hub.MyMediator;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigs;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1Parser;

public class WatchFaceNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationReceiver";
    public WatchFaceNotificationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            Log.d(TAG, ">> onReceiver: " + action);
            if (action.equals("watchface.intent.notification_apply")) {
                Bundle bundle = intent.getExtras();
                if(bundle != null){
                    // A missing name becomes "" and is still passed to setHolidayIndexFromString.
                    String name = bundle.getString("HolidayIndex", "");

                    // fall back to the current node when the intent carries no nodeId
                    String nodeId = NodesManager.getInstance(context).getCurrentNodeId();

                    // Bundle.getString with a default also returns "" when the key is present but
                    // its value is null. In that case the current-node fallback is replaced by an
                    // empty id.
                    if(bundle.containsKey("nodeId")){
                        nodeId = bundle.getString("nodeId", "");
                    }else{
                        Log.d(TAG, "nodeId not exist");
                    }

                    Log.d(TAG, ">> onReceiver: name=" + name + " nodeId=" + nodeId + " data=" + bundle.toString());
                    // Configs are stored per node and per watch id. The same current watch id is
                    // looked up again for the save, so the config is written back to the slot it
                    // was read from.
                    SingleConfig1 spec_config = PhoneSettingDataStore.getInstance(context).getSpecConfigByNodeId(nodeId,
                            PhoneSettingDataStore.getInstance(context).getCurrentWatchIDByNodeId(nodeId));
                    // When no config is stored for the node, nothing is saved or sent, but the
                    // notification is still cleared below.
                    if (spec_config != null) {
                        spec_config.setHolidayIndexFromString(name);
                        PhoneSettingDataStore.getInstance(context).saveSpecConfigWitchNodeId(nodeId,
                                PhoneSettingDataStore.getInstance(context).getCurrentWatchIDByNodeId(nodeId),
                                SingleConfig1Parser.toJson(spec_config));

                        // The broadcast is sent only after the save, so listeners that reread the
                        // store see the new holiday.
                        Intent i_local = new Intent();
                        i_local.setAction("action_config_changed");
                        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(i_local);

                        MyMediator.getInstance().sendWatchFaceConfig(nodeId, new AllConfigs(spec_config));
                    }

                }

                // This runs outside the bundle check, so the notification is dismissed even when
                // the apply intent carries no extras.
                WatchFaceNotification.clearNotification(context);

            } else if (action.equals("watchface.intent.notification_no")) {
                WatchFaceNotification.clearNotification(context);
            }
        }
    }
}
