/*
 * Receives watch-info data items from the wearable data layer and copies their locale, battery,
 * charging and storage values into DataManager settings, keyed by the sending node's id under
 * "module_name_main". When the sender is the currently selected node, it signals a watch-info
 * change through BroadcastSenderUtils so the screen can refresh. Messages are ignored.
 */
package com.teltario.wear.main.fragments.connectioninfo;

import android.content.Context;
import android.util.Log;

import com.teltario.wear.datalayer.datacoming.DataComingListenerBase;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.main.utils.BroadcastSenderUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;

public class ConnectionInfoDataComingListener extends DataComingListenerBase {

    private static final String TAG = "ConnectionInfoDataComingListener";

    @Override
    protected void onMyDataItemComing(Context context, DataEvent dataEvent) {
        // Only the path of the item's URI is matched; the item's host node plays no part in the
        // check below.
        String pathString = dataEvent.getDataItem().getUri().getPath();
        Log.d(TAG, "onMyMessageComing,path=" + pathString);
        // This is a prefix match, so any item whose path starts with this string is parsed as
        // watch info.
        if (pathString.startsWith("/main/dataitem/send_watch_info")) {
            DataMapItem dataMapItem = DataMapItem.fromDataItem(dataEvent.getDataItem());
            DataMap dataMap = dataMapItem.getDataMap();

            // A missing node id reads as "". Every setting is keyed by node, so such an item is
            // dropped: nothing is stored and nothing is broadcast.
            String nodeId = dataMap.getString("key_dataitem_node_id", "");
            if (!nodeId.isEmpty()) {
                DataManager dataManager = DataManager.getInstance(context.getApplicationContext());

                // Language and country are written even when absent. An empty string then
                // overwrites any locale stored earlier for this node.
                String wearLanguage = dataMapItem.getDataMap().getString("key_dataitem_locale_language", "");
                String wearCountry = dataMapItem.getDataMap().getString("key_dataitem_locale_country", "");

                dataManager.writeSetting(nodeId, "module_name_main", "key_dataitem_locale_language", wearLanguage);
                dataManager.writeSetting(nodeId, "module_name_main", "key_dataitem_locale_country", wearCountry);

                Log.d(TAG, "wearLanguage=" + wearLanguage);
                Log.d(TAG, "wearCountry=" + wearCountry);

                // -1 marks a missing number and is checked below, so a missing field keeps the
                // last stored reading. The charging flag defaults to false and is written
                // unconditionally, so a missing flag clears the indicator.
                int battery = dataMap.getInt("key_dataitem_battery", -1);
                boolean batteryCharging = dataMap.getBoolean("key_dataitem_battery_charging", false);
                long totalStorage = dataMap.getLong("key_dataitem_storage_total", -1);
                long usedStorage = dataMap.getLong("key_dataitem_storage_available", -1);
                Log.d(TAG, "onMyDataItemComing,totalStorage=" + totalStorage);
                Log.d(TAG, "onMyDataItemComing,usedStorage=" + usedStorage);
                if (battery >= 0) {
                    dataManager.writeSetting(nodeId, "module_name_main", "key_main_watchinfo_battery", battery);
                }

                dataManager.writeSetting(nodeId, "module_name_main", "key_main_watchinfo_battery_charging", batteryCharging);

                if (totalStorage >= 0) {
                    dataManager.writeSetting(nodeId, "module_name_main", "key_main_watchinfo_storage_total", totalStorage);
                }

                if (usedStorage >= 0) {
                    // The watch sends its used storage under the "storage_available" key; it is
                    // stored under the "storage_used" key, and the fragment reads it back from that key.
                    dataManager.writeSetting(nodeId, "module_name_main", "key_main_watchinfo_storage_used", usedStorage);
                }

                // Values from every node are stored, but only a change on the current node
                // triggers a refresh. Nothing is sent when no node is current, because the id is
                // then empty.
                String currentNodeId = NodesManager.getInstance(context.getApplicationContext()).getCurrentNodeId();

                if (!currentNodeId.isEmpty()) {
                    Log.d(TAG, "onMyDataItemComing,currentNodeId=" + currentNodeId);
                    Log.d(TAG, "onMyDataItemComing,nodeId=" + nodeId);

                    if (nodeId.equals(currentNodeId)) {
                        BroadcastSenderUtils.sendWatchInfoChangedBoradcast(context);
                    }
                }

            }
        }
    }

    /**
     * Messages under this prefix are received but deliberately do nothing.
     */
    @Override
    protected void onMyMessageComing(Context context, MessageEvent message) {
    }

    /**
     * Reports "/main" as this listener's prefix. The data-item handler above still checks the
     * longer send_watch_info path itself.
     */
    @Override
    public String getPathPrefix() {
        return "/main";
    }
}
