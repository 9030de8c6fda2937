/*
 * Application subclass whose initNodes sets up logging, gets the shared Google API client
 * connected or connecting, and starts the local-mode, watch-face mediator, data-sync and
 * watch-unlock helpers. It also carries a failure counter that other code can read and overwrite.
 */
package com.teltario.wear.app;

import android.util.Log;

import com.teltario.wear.datalayer.app.MyApplicationBase;
import com.teltario.wear.datalayer.log.WatchManagerLog;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.services.HandsetDataListenerService;
import com.teltario.wear.watchface.dataprocess.SyncDataConnectionChangeReceiver;
import com.teltario.wear.watchface.hub.MyMediator;
import com.teltario.wear.watchface.localMode.LocalModeActivity;
import com.teltario.wear.watchunlock.HeartRateUtil;

public class HandsetApplication extends MyApplicationBase {
    private static final String TAG = "HandsetApplication";
    private int mFailCount = 0;

    @Override
    protected void initNodes() {
        WatchManagerLog.init_Log4jconfig(getApplicationContext());
        Log.d(TAG, "initNodes");
        // Wear nodes and the local node id are refreshed only when the client is already
        // connected; otherwise connect() is called unless a connection is in progress, so an
        // attempt already under way is not restarted.
        if (sGoogleApiClient.isConnected()) {
            HandsetDataListenerService.updateWearNodes(sGoogleApiClient);
            NodesManager.getInstance(this).initLocalNodeId(sGoogleApiClient);
        } else if (!sGoogleApiClient.isConnecting()) {
            sGoogleApiClient.connect();
        }
        LocalModeActivity.configLocalMode(this);
        MyMediator.getInstance().setContext(getApplicationContext());
        MyMediator.getInstance().getWearWatchFace();
        SyncDataConnectionChangeReceiver.startDataService(getApplicationContext());
        HeartRateUtil.checkInitWatchUnlock(this);
    }

    public int getFailCont() {
        return this.mFailCount;
    }

    public void setFailCount(int count) {
        this.mFailCount = count;
    }
}
