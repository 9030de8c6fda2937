/*
 * Asks every connected node for watch info by sending a data item on a fixed path through
 * TransHelper.
 */
package com.teltario.wear.main.utils;

import android.content.Context;

import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.google.android.gms.wearable.DataMap;

public class DataLayerUtils {

    public static final String TAG = "DataLayerUtils";

    public static void putGetWatchInfoDataItem(Context context) {
        if(context==null){
            return;
        }

        DataMap dataMap = new DataMap();
        // Each request carries the current time, so successive requests never hold identical
        // content.
        dataMap.putLong("key_dataitem_current_timestamp", System.currentTimeMillis());
        TransHelper.sendDataItemToAll(context.getApplicationContext(), "/main/dataitem/get_watch_info", dataMap);

    }

}
