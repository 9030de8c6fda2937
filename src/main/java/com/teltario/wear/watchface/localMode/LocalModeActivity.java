/*
 * Enables or disables this launcher component from the current watch's model name, and when the
 * component is opened it only forwards to TimeTellingSettingActivity. configLocalMode looks up the
 * current node id through NodesManager, reads that node's info from DataManager and changes the
 * component state only once a model name is present. onCreate is the whole activity and leaves
 * nothing behind it.
 */
package com.teltario.wear.watchface.localMode;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.teltario.wear.Utils.SystemBuildUtils;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.watchface.TimeTellingSettingActivity;

import java.util.Locale;

/**
 * The local-mode settings item of the phone's settings list (switch module_name_localmode). Its
 * settings are edited in TimeTellingSettingActivity, which this opens when started.
 */
public class LocalModeActivity extends Activity {
    private static final String TAG = "localMode";

    /**
     * Run at start-up. Local mode exists only on the watches whose product name contains
     * SystemBuildUtils.DEVICES_SWIFT, as on the watch side, so the settings item follows the
     * current watch's model. While that model is not known yet the item is left as it is.
     */
    public static void configLocalMode(Context context) {
        String nodeId = NodesManager.getInstance(context).getCurrentNodeId();
        DataManager.NodeInfo nodeInfo = DataManager.getInstance(context).getNodeInfo(nodeId);
        if (nodeInfo == null || nodeInfo.modelName == null || nodeInfo.modelName.isEmpty()) {
            Log.d(TAG, "configLocalMode, watch model not known yet");
            return;
        }
        // The model name is lower-cased in a fixed locale before the substring test, so the result
        // does not change with the phone's language. The test can only succeed if DEVICES_SWIFT is
        // itself lower case.
        boolean enable = nodeInfo.modelName.toLowerCase(Locale.US).contains(SystemBuildUtils.DEVICES_SWIFT);
        Log.d(TAG, "configLocalMode, model: " + nodeInfo.modelName + ", enable: " + enable);
        // COMPONENT_ENABLED_STATE_DEFAULT returns the component to its manifest setting rather
        // than forcing it on. DONT_KILL_APP keeps the app's running process alive while the state
        // changes.
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, LocalModeActivity.class),
                enable ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing right after the start keeps this activity out of the back stack, so Back from
        // the settings screen does not return to an empty activity.
        startActivity(new Intent(this, TimeTellingSettingActivity.class));
        finish();
    }
}
