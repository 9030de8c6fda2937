/*
 * Checks facts about the paired watch and this app's version. One method logs the app's version
 * and asks MyMediator to request the watch's minimum required version. The other tests whether the
 * current node's stored model name matches WEAR_BUILD_RPODUCT_WI500Q.
 */
package com.teltario.wear.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.watchface.hub.MyMediator;

public class WatchUtils {

    private static final String TAG = WatchUtils.class.getSimpleName();

    public static final String WEAR_BUILD_RPODUCT_WI500Q = "anthias";

    public static void checkWearRequiredMinimumVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            int verCode = info.versionCode;
            Log.d(TAG, "version: " + version);
            Log.d(TAG, "verCode: " + verCode);
            // Runs only if this app's own package info was read; the info itself is used just for
            // logging.
            MyMediator.getInstance().requestWearRequiredMinimumVersion();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean isZenWatch(Context context) {
        DataManager dataManager = DataManager.getInstance(context);
        NodesManager nodesManager = NodesManager.getInstance(context);
        String currentNodeId = nodesManager.getCurrentNodeId();
        // Without a current node there is no NodeInfo to look up, so the answer is false.
        if (currentNodeId != null && !currentNodeId.isEmpty()) {
            DataManager.NodeInfo nodeInfo = dataManager.getNodeInfo(nodesManager.getCurrentNodeId());
            if (nodeInfo != null) {
                String modelName = nodeInfo.modelName;
                if (modelName != null && !modelName.isEmpty() &&
                        modelName.equalsIgnoreCase(WEAR_BUILD_RPODUCT_WI500Q)) {
                    return true;
                }
            }
        }
        return false;
    }
}
