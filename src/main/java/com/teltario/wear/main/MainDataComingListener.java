/*
 * Answers a request from connected nodes for the watch's state. When a data item arrives at
 * /main/dataitem/get_watch_info, onMyDataItemComing calls handleGetWatchInfo. That method gathers
 * the sticky battery broadcast, storage figures for the external storage directory, the clock and
 * the current locale into one DataMap. It sends the map to every node under
 * /main/dataitem/send_watch_info. Message events are received but not acted on.
 */
package com.teltario.wear.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.teltario.wear.app.WearApplication;
import com.teltario.wear.datalayer.datacoming.DataComingListenerBase;
import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;

import java.io.File;
import java.util.Locale;

public class MainDataComingListener extends DataComingListenerBase {

    private static final String TAG = "MainDataComingListener";

    private void handleGetWatchInfo(Context myServiceContext) {
        // Passing a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
        // registering anything, so there is nothing to unregister. When no such intent exists, the
        // method returns before building or sending any data.
        Intent batteryStatus = myServiceContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) {
            return;
        }

        //send a watch info to phone
        String localNodeId = NodesManager.getInstance(myServiceContext.getApplicationContext()).getLocalNodeId();
        // A missing local node id is sent as an empty string, so the key is always present in the
        // map.
        if (localNodeId == null){
            localNodeId = "";
        }
        DataMap dataMap = new DataMap();
        dataMap.putString("key_dataitem_node_id", localNodeId);
        Log.d(TAG, "handleGetWatchInfo,localNodeId=" + localNodeId);

        int currLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int total = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
        // The percentage is the level scaled to 0–100 with integer division: level 45 with scale
        // 100 gives 45, and level 7 with scale 10 gives 70. A negative level leaves it at -1.
        int percent = -1;
        if (currLevel >= 0) {
            percent = (currLevel * 100) / total;
        }
        dataMap.putInt("key_dataitem_battery", percent);

        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_NOT_CHARGING);
        // Only BATTERY_STATUS_CHARGING counts as charging; FULL, DISCHARGING and a missing extra
        // all give false.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        dataMap.putBoolean("key_dataitem_battery_charging", isCharging);
        Log.d(TAG, "handleGetWatchInfo,currLevel=" + currLevel);
        Log.d(TAG, "handleGetWatchInfo,total=" + total);
        Log.d(TAG, "handleGetWatchInfo, isCharging = " + isCharging);

        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSizeLong, blockCountLong, availableLong, totalStorage, availStorage, used;
        blockSizeLong = stat.getBlockSizeLong();
        blockCountLong = stat.getBlockCountLong();
        availableLong = stat.getAvailableBlocksLong();

        // Byte totals are block counts times block size, so 1000 blocks of 4096 bytes give
        // 4096000. The long arithmetic keeps large volumes from overflowing int.
        totalStorage = blockCountLong * blockSizeLong;
        availStorage = availableLong * blockSizeLong;
        used = totalStorage - availStorage;
        Log.d(TAG, "handleGetWatchInfo,totalStorage=" + totalStorage);
        Log.d(TAG, "handleGetWatchInfo,availStorage=" + availStorage);
        Log.d(TAG, "handleGetWatchInfo,used=" + used);

        dataMap.putLong("key_dataitem_storage_total", totalStorage);
        dataMap.putLong("key_dataitem_storage_available", used);

        long timestamp = System.currentTimeMillis();
        // This is the sender's wall-clock time in milliseconds at the moment the reply was built.
        dataMap.putLong("key_dataitem_current_timestamp", timestamp);

        // send language
        Locale locale = WearApplication.getInstance().getResources().getConfiguration().locale;
        String languageId = locale.getLanguage();
        dataMap.putString("key_dataitem_locale_language", languageId);
        String countryId = locale.getCountry();
        dataMap.putString("key_dataitem_locale_country", countryId);

        // The reply goes to all nodes, not only to the node that asked.
        TransHelper.sendDataItemToAll(myServiceContext.getApplicationContext(), "/main/dataitem/send_watch_info", dataMap);
    }


    @Override
    public String getPathPrefix() {
        // This is the same prefix that the request and reply paths in this class start with.
        return "/main";
    }

    @Override
    protected void onMyDataItemComing(Context myServiceContext, DataEvent dataItemEvent) {
        DataItem dataItem = dataItemEvent.getDataItem();
        String path = dataItem.getUri().getPath();
        // Only this exact path triggers a reply; any other item under the prefix is ignored.
        if ("/main/dataitem/get_watch_info".equals(path)) {
            handleGetWatchInfo(myServiceContext);
        }
    }

    @Override
    protected void onMyMessageComing(Context myServiceContext, MessageEvent myServiceMessageEvent) {

    }
}
