package com.teltario.wear.watchface.dataprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.watchface.communication.WatchFaceDataSendService;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;

/**
 * When the current watch changes or (re)connects, the data capture is started again for it and
 * the watch is asked for its system version and told the phone's locale. A locale change on the
 * phone is passed on to the watch.
 */
public class SyncDataConnectionChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "SyncDataConnectionChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive action=" + action);
        if ("watchmanager.intent.action.CURRENT.NODE.CHANGED".equals(action)
                || "watchmanager.intent.action.CURRENT.NODE.CONNECTING.CHANGED".equals(action)) {
            if (NodesManager.getInstance(context).isCurrentNodeConnected()) {
                startDataService(context);
                requestWearSystemVersion(context);
                DataService.syncLocal(context);
            }
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            DataService.syncLocal(context);
        }
    }

    public static void startDataService(Context context) {
        context.startService(new Intent(context, DataService.class));
    }

    /**
     * The watch answers on /watchface/data/replyWearVersion, which ends in
     * MyMediator.setWearSystemVersion.
     */
    public static void requestWearSystemVersion(Context context) {
        Intent intent = new Intent(context, WatchFaceDataSendService.class);
        intent.setAction(ConstValue.REQUEST_WEAR_SYSTEM_VERSION);
        WatchFaceDataSendService.startSendData(context, intent);
    }
}
