package com.teltario.wear.datamanager;

import android.app.IntentService;
import android.content.Intent;

import com.teltario.wear.datalayer.nodesmanager.MyNode;

import java.util.List;

/**
 * requests device info from connected nodes that lack it and sends the local node id to the wear
 */
public class GetDeviceInfoService extends IntentService{
    public GetDeviceInfoService() {
        super(GetDeviceInfoService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, so blocking node lookups and sends are fine
        // here.
        List<MyNode> connectNodeList = DeviceInfoHepler.getConnectNodeList(this);
        for (MyNode node : connectNodeList) {
            if (!DeviceInfoHepler.hasDevInfo(this, node.getNode().getId())) {
                DeviceInfoHepler.getDeviceInfo(this, node.getNode().getId());
            }
        }
        // Runs even when no node is connected or none lacks info, so the local id is republished
        // on every pass.
        DeviceInfoHepler.updateLocalIdToWear(this);
    }
}
