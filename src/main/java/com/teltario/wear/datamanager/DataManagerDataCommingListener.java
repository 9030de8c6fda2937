/*
 * Turns incoming data items and messages under /datamanager/ into stored node state. A deviceinfo
 * item becomes a NodeInfo record in DataManager, followed by a local broadcast and a tracker
 * event. A wear_update item becomes one local setting keyed by node, module and key. A
 * checkdevinfo message from a node leads, through DeviceInfoHepler, to a getinfo request back to
 * that node only when its info is incomplete; the answer arrives later as a deviceinfo item.
 */
package com.teltario.wear.datamanager;

import android.content.Context;
import android.util.Log;

import com.teltario.wear.datalayer.datacoming.DataComingListenerBase;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;

public class DataManagerDataCommingListener extends DataComingListenerBase{
    private static final String TAG = "DataManagerDataCome";
    @Override
    public String getPathPrefix() {
        return "/datamanager/";
    }

    @Override
    protected void onMyDataItemComing(Context context, DataEvent event) {
        // Paths are compared exactly, so any other path under the prefix is ignored here.
        String path = event.getDataItem().getUri().getPath();
        if (path.equals("/datamanager/dataitem/deviceinfo") ) {
            DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem())
                    .getDataMap();
            DataManager.NodeInfo nodeInfo = new DataManager.NodeInfo();
            nodeInfo.nodeId = dataMap.getString("k_nodeid");
            nodeInfo.deviceName = dataMap.getString("k_dev_name");
            nodeInfo.modelName = dataMap.getString("k_model_name");
            nodeInfo.mac = dataMap.getString("k_mac");
            // Missing int keys read as 0, so a node that sends no sdk version or falling-sensor
            // value is stored with 0.
            nodeInfo.sdkVersion = dataMap.getInt("k_sdk_version", 0);
            nodeInfo.fallingSensor = dataMap.getInt("k_falling_sensor", 0);
            // Stored before the broadcast, which carries only the node id, so receivers of the
            // broadcast look the record up in DataManager.
            DataManager.getInstance(context).insertNodeInfo(nodeInfo);
            Log.d(TAG,"get dev info: "+nodeInfo.modelName+" : "+nodeInfo.deviceName);
            DeviceInfoHepler.sendBroadcast(context, nodeInfo.nodeId);
            AsusTracker.sendEvent(context, "event_watch_type",nodeInfo.modelName);

        }
        else if(path.equals("/datamanager/dataitem/wear_update")){
            DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem())
                    .getDataMap();
            String nodeId = dataMap.getString("key_node");
            String modelName = dataMap.getString("module_name");
            String key = dataMap.getString("key_name");
            String value = dataMap.getString("key_value");
            // A wifi_state change from m_phonepler first resets the who_change_wifi flag under
            // node_to_all to false; the value itself is then written below like any other setting.
            if(modelName.equals("m_phonepler")&&key.equals("wifi_state")){
                DataManager.getInstance(context).writeLocalSetting("node_to_all", "m_phonepler", "who_change_wifi",false);
                Log.d(TAG, "get wifi data: "+nodeId + " modelName: " + modelName + " key: " + key+ " value: " + value);
            }
            Log.d(TAG, "write nodeid: "+nodeId + " modelName: " + modelName + " key: " + key+ " value: " + value);
            DataManager.getInstance(context).writeLocalSetting(nodeId,modelName,key,value);

        }
    }

    @Override
    protected void onMyMessageComing(Context context, MessageEvent event) {
        String path = event.getPath();
        String nodeId = event.getSourceNodeId();
        if(path.equals("/datamanager/message/checkdevinfo")){
            // The source node is asked for its info only when its node info or sdk version is
            // not yet stored.
            if (!DeviceInfoHepler.hasDevInfo(context, nodeId)) {
                DeviceInfoHepler.getDeviceInfo(context, nodeId);
            }
        }
    }

}
