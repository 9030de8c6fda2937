/*
 * Reads and writes a per-module "model_enable" flag for the node that NodesManager reports as
 * current, storing it through DataManager keyed by node id and module name. Both methods stop
 * early on an empty module name or an empty node id: writes are then dropped silently and reads
 * return the caller's default. Writes to the remote call control and forgot phone warning modules
 * also send an on or off tracking event.
 */
package com.teltario.wear.utils;

import android.content.Context;
import android.util.Log;

import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;

public class DataManagerUtils {
    private static final String TAG = "DataManagerUtils";

    public static void writeModuleEnable(Context context, String moduleName, boolean isEnable){
       if (moduleName.isEmpty()){
            return;
        }
        NodesManager nodesManager = NodesManager.getInstance(context.getApplicationContext());
        String nodeId = nodesManager.getCurrentNodeId();
        // Without a current node there is nothing to store against, so neither the setting nor any
        // tracking event is sent.
        if (nodeId.isEmpty()){
            return;
        }
        DataManager dataManager = DataManager.getInstance(context.getApplicationContext());
        dataManager.writeSetting(nodeId, moduleName, "model_enable", isEnable);
        Log.d(TAG, "writeModuleEnable" + ":moduleName="+moduleName+";enable="+isEnable);
        // Tracking runs only after the write; any other module name is stored but not tracked.
        switch (moduleName){
            case "module_name_remote_call_control":
                if (isEnable) {
                    AsusTracker.sendOnEvent(context, "event-set-remote-call");
                } else {
                    AsusTracker.sendOffEvent(context, "event-set-remote-call");
                }
                break;
            case "module_name_forgot_phone_warning":
                if (isEnable) {
                    AsusTracker.sendOnEvent(context, "event-set-forgot-phone");
                } else {
                    AsusTracker.sendOffEvent(context, "event-set-forgot-phone");
                }
                break;
            default:break;

        }
    }

    public static boolean readModuleEnable(Context context, String moduleName, boolean defaultVale){
        boolean isEnable = defaultVale;
        if (moduleName.isEmpty()){
            return isEnable;
        }
        Log.d(TAG, "readModuleEnable" + ":moduleName="+moduleName+";defaultVale="+defaultVale);
        NodesManager nodesManager = NodesManager.getInstance(context.getApplicationContext());
        String nodeId = nodesManager.getCurrentNodeId();
        if (nodeId.isEmpty()){
            return isEnable;
        }
        DataManager dataManager = DataManager.getInstance(context.getApplicationContext());
        // isEnable, which still holds defaultVale, is passed as the fallback argument.
        isEnable = dataManager.getBooleanSetting(nodeId, moduleName, "model_enable", isEnable);
        Log.d(TAG, "readModuleEnable" + ":enable="+isEnable);
        return isEnable;
    }
}
