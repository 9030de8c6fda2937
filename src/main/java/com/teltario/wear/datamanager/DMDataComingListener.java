/*
 * Handles data-layer traffic under the data-manager prefix on the watch. A data item on the update
 * path carries one setting from the phone; it is stored locally without being sent back, and
 * analytics settings are also copied into DataManager. A device-info request message is answered
 * with a data item describing this watch, sent only to the node that asked.
 */
package com.teltario.wear.datamanager;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;

import com.teltario.wear.Utils.SystemBuildUtils;
import com.teltario.wear.datalayer.datacoming.DataComingListenerBase;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.datamanager.DataManagerConfig;
import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;

/**
 * Watch side of "/datamanager/": mirrors the settings the phone's DataManager syncs into
 * WearDataManager, and answers the phone's device-info request with the item its
 * DataManagerDataCommingListener reads.
 */
public class DMDataComingListener extends DataComingListenerBase {
    private static final String TAG = "DMDataComingListener";
    /**
     * The fall detection sensor type that FallDetectionService listens to.
     */
    private static final int FALL_DETECTION_SENSOR_ID = 65643;

    @Override
    public String getPathPrefix() {
        return DataManagerConfig.DATAMANAGER_PREFIXE;
    }

    @Override
    protected void onMyDataItemComing(Context context, DataEvent event) {
        // Items on any other path under the prefix are ignored.
        String path = event.getDataItem().getUri().getPath();
        if (DataManagerConfig.DATAMANAGER_UPDATE.equals(path)) {
            DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
            // DataMap.getString returns null for an absent key, so a field the phone left out
            // arrives here as null.
            String nodeId = dataMap.getString(DataManagerConfig.NODE_NAME);
            String moduleName = dataMap.getString(DataManagerConfig.MODULE_NAME);
            String key = dataMap.getString(DataManagerConfig.KEY_NAME);
            String value = dataMap.getString(DataManagerConfig.KEY_VALUE);
            Log.d(TAG, "update nodeid: " + nodeId + " module: " + moduleName + " key: " + key + " value: " + value);
            // Stored without sending it back to the phone, which already has it.
            WearDataManager.getInstance(context).writeLocalSetting(nodeId, moduleName, key, value);
            // AsusTracker reads the analytics opt-in from DataManager (InspireAsusConfig).
            if ("m_ga".equals(moduleName)) {
                // The m_ga value goes to both stores, so readers of either see the same opt-in.
                DataManager.getInstance(context).writeLocalSetting(nodeId, moduleName, key, value);
            }
        }
    }

    @Override
    protected void onMyMessageComing(Context context, MessageEvent event) {
        if (DataManagerConfig.DATAMANAGER_MSG_GET_DEV_INFO.equals(event.getPath())) {
            // Replies to the message's source node, so only the phone that asked receives the
            // info.
            sendDeviceInfo(context, event.getSourceNodeId());
        }
    }

    /**
     * The model name is ro.build.product, which the phone compares with product names.
     */
    private void sendDeviceInfo(Context context, String phoneNodeId) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Only a wake-up sensor of the fall-detection type counts, since the second argument asks
        // for the wake-up variant.
        boolean hasFallSensor = sensorManager != null
                && sensorManager.getDefaultSensor(FALL_DETECTION_SENSOR_ID, true) != null;
        // The phone shows this name and falls back to the node's display name only for "".
        String deviceName = adapter != null ? adapter.getName() : null;

        DataMap dataMap = new DataMap();
        dataMap.putString(DataManagerConfig.KEY_NODEID, NodesManager.getInstance(context).getLocalNodeId());
        // Without an adapter, or when it reports no name, the model name from Build.MODEL is sent
        // instead.
        dataMap.putString(DataManagerConfig.KEY_DEVICE_NAME, deviceName != null ? deviceName : Build.MODEL);
        dataMap.putString(DataManagerConfig.KEY_MODEL_NAME, SystemBuildUtils.getProduct());
        // With no adapter the MAC is sent as an empty string rather than left out.
        dataMap.putString(DataManagerConfig.KEY_MAC, adapter != null ? adapter.getAddress() : "");
        dataMap.putInt(DataManagerConfig.KEY_SDK_VERSION, Build.VERSION.SDK_INT);
        // Sent as 1 or 0 rather than as a boolean.
        dataMap.putInt(DataManagerConfig.KEY_FALLING_SENSOR, hasFallSensor ? 1 : 0);
        Log.d(TAG, "send device info to " + phoneNodeId + ": " + dataMap);
        TransHelper.sendDataItem(context, phoneNodeId, DataManagerConfig.DATAMANAGER_DATAITEM_DEV_INFO, dataMap);
    }
}
