/*
 * Lets the base receiver drive the flashlight. Its start and end actions send turn_on and turn_off
 * to the current node, and it names FlashLightActivity as the matching activity.
 */
package com.teltario.wear.flashlight.communication;

import android.content.Context;

import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datalayer.receivers.WatchManagerActionReceiverBase;
import com.teltario.wear.flashlight.activities.FlashLightActivity;

public class FlashLigghtHandsetReceiver extends WatchManagerActionReceiverBase {

    @Override
    protected void startAction(Context context) {
        TransHelper.sendMessage(context, NodesManager.getInstance(context).
            getCurrentNodeId(), "/flashlight/message/turn_on");
    }

    @Override
    protected void endAction(Context context) {
        TransHelper.sendMessage(context, NodesManager.getInstance(context).
            getCurrentNodeId(), "/flashlight/message/turn_off");
    }

    @Override
    protected String getActivityFullName() {
        // Returns the fully qualified class name, not a simple name.
        return FlashLightActivity.class.getName();
    }
}
