/*
 * Runs version-check work in response to start intents: each action maps to a handler that asks
 * the download manager to fetch the XML when the network is up, stops its tasks when the network
 * goes down, or first seeds the stored XML from the packaged default. The static helpers build
 * those intents, so callers never set actions themselves, and checkNeedUpdate chooses between the
 * first-run seeding action and a plain update check.
 */
package com.teltario.wear.main.NewVersionCheck;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.teltario.wear.recommendedapp.web.model.LogHelper;
import com.teltario.wear.recommendedapp.web.network.NetworkHelper;

public class NewVersionCheckService extends Service{

    private static final String TAG = "NewVersionCheckService";
    public static final String ACTION_NETWORK_STATE_ON = "newversioncheck.action.networkstateon";
    public static final String ACTION_NETWORK_STATE_OFF = "newversioncheck.action.networkstateoff";
    public static final String ACTION_INIT_LOCAL_REC_APPS = "newversioncheck.action.init";
    public static final String ACTION_CHECK_UPDATE = "newversioncheck.action.checkupdate";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (action.equals(ACTION_NETWORK_STATE_ON)) {
                LogHelper.logDebug("Network State on");
                onNetworkStateOn();
            } else if (action.equals(ACTION_NETWORK_STATE_OFF)) {
                onNetworkSateOff();
            } else if (action.equals(ACTION_CHECK_UPDATE)) {
                // A manual update check takes the same path as the network coming back.
                onNetworkStateOn();
            } else if (action.equals(ACTION_INIT_LOCAL_REC_APPS)) {
                onInitLocalRecAppsXml();
                // Seeding runs first, so any stored XML it replaces is in place before the update
                // check starts.
                onNetworkStateOn();
            }
        }
        // START_REDELIVER_INTENT has the system restart the service with the same intent if its
        // process is killed while handling it.
        return START_REDELIVER_INTENT;
    }

    public static void networkStateOn(Context context) {
        Intent intent = new Intent(context, NewVersionCheckService.class);
        intent.setAction(ACTION_NETWORK_STATE_ON);
        context.startService(intent);
    }

    public static void networkStateOff(Context context) {

        Intent intent = new Intent(context, NewVersionCheckService.class);
        intent.setAction(ACTION_NETWORK_STATE_OFF);
        context.startService(intent);
    }

    /**
     * Starts the service when the local XML has not yet been seeded, even offline, or when the
     * network is available. Example: not seeded and offline gives the init action, whose update
     * check then does nothing because onNetworkStateOn sees no network.
     */
    public static void checkNeedUpdate(Context context) {
        boolean isInited = NewVersionCheckDownLoadManager.getInstance(context.getApplicationContext())
                .isTheLocalRecommendedAppsInited();
        boolean checkUpdate = !isInited || NetworkHelper.getNetworkHepler(context).isNetworkAvailable();
        if (checkUpdate) {
            Intent intent = new Intent(context, NewVersionCheckService.class);
            intent.setAction(isInited ? ACTION_CHECK_UPDATE : ACTION_INIT_LOCAL_REC_APPS);
            context.startService(intent);
        }
    }

    private void onNetworkStateOn() {
        Log.d(TAG, "onNetworkStateOn");
        // Availability is checked again here because the intent may be handled after the network
        // state has changed.
        if (NetworkHelper.getNetworkHepler(getApplicationContext()).isNetworkAvailable()) {
            NewVersionCheckDownLoadManager downloadManager = NewVersionCheckDownLoadManager
                    .getInstance(getApplicationContext());
            // A download starts only when an update is due and none is running, so repeated
            // intents do not start parallel downloads.
            if (downloadManager.needToUpdateRecommendedAppsXml() && !downloadManager.isDownloadRecappXmlRunning()) {
                downloadManager.tryToUpdateRecommendedAppsXml();
            }
        }
    }

    private void onNetworkSateOff() {
        LogHelper.logDebug("Network State off");
        NewVersionCheckDownLoadManager downloadManager = NewVersionCheckDownLoadManager
                .getInstance(getApplicationContext());
        downloadManager.stopAllTask();
    }

    /**
     * The seeded flag is set before comparing, whether or not a copy follows. The packaged XML
     * replaces the stored one when nothing is stored or either stored update time is earlier than
     * the packaged one. For example, a stored updatetime of 100 against a default of 200 writes
     * the default and resets the manager, so the new file is read again.
     */
    private void onInitLocalRecAppsXml() {
        NewVersionCheckDownLoadManager downloadManager = NewVersionCheckDownLoadManager
                .getInstance(getApplicationContext());
        downloadManager.setTheLocalRecommendedAppsInited(true);
        NewVersionCheckManager defaultRecMgr = downloadManager.getDefaultNewVersionCheckManger();
        NewVersionCheckManager recMgr = downloadManager.getRecommendedAppsManager();
        if (defaultRecMgr != null) {
            if (recMgr == null
                    || recMgr.getUpdateTime() < defaultRecMgr.getUpdateTime()
                    || recMgr.getAndroidWearUpdateTime() < defaultRecMgr.getAndroidWearUpdateTime()) {
                // Load the local-recapp-xml to cover the local.
                NewVersionCheckFileStore fileStore = NewVersionCheckFileStore.getInstance(getApplicationContext());
                String xmlString = fileStore.loadDefaultRecAppXml();
                fileStore.storeRecAppXml(xmlString);
                downloadManager.resetRecommendedAppsManager();
                LogHelper.logDebug("load default recapp xml to cover the local.");
            }
        }
    }
}
