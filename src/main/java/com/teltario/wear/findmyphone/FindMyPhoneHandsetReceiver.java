/*
 * Starts and ends a watch search from the watch manager's actions. Start marks the find-my-phone
 * status as on and sends wear/twinkling to the current node; end sends wear/dismiss_twinkling. The
 * status is not cleared here: FindMyPhoneDataComingListener clears it when it receives
 * wear/dismiss_twinkling.
 */
package com.teltario.wear.findmyphone;

import android.content.Context;
import android.util.Log;

import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.datalayer.receivers.WatchManagerActionReceiverBase;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;

public class FindMyPhoneHandsetReceiver extends WatchManagerActionReceiverBase {
    @Override
    protected void startAction(Context context) {
        Log.d("findmyphone", "startAction");
        PhoneSettingDataStore.getInstance(context).setFindMyPhoneStatus(true);
        TransHelper.sendMessage(context, NodesManager.getInstance(context).getCurrentNodeId(),"/findmyphone/message/wear/twinkling");
    }

    @Override
    protected void endAction(Context context) {
        Log.d("findmyphone", "endAction");
        TransHelper.sendMessage(context, NodesManager.getInstance(context).getCurrentNodeId(),"/findmyphone/message/wear/dismiss_twinkling");
    }

    @Override
    protected String getActivityFullName() {
        // This is the same class name that the data listener passes to
        // sendActionBoradcastToSettings when a watch search ends.
        return MainActivity.class.getName();
    }
}
