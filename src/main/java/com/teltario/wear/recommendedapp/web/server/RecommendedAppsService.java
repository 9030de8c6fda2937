/*
 * Background service that reacts to network changes and update checks for the recommended-apps
 * list. Static helpers start it with one of four actions, and onStartCommand routes each to a
 * handler that uses the shared RecAppsDownLoadManager and RecommendedAppFileStore. With a network
 * up, it either updates the XML list or downloads app icons; when the network goes off, it stops
 * all download tasks.
 */
package com.teltario.wear.recommendedapp.web.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.teltario.wear.recommendedapp.web.model.LogHelper;
import com.teltario.wear.recommendedapp.web.model.RecAppsDownLoadManager;
import com.teltario.wear.recommendedapp.web.model.RecommendedAppFileStore;
import com.teltario.wear.recommendedapp.web.network.NetworkHelper;

public class RecommendedAppsService extends Service {

	public static final String ACTION_NETWORK_STATE_ON = "recommendedapps.action.networkstateon";
	public static final String ACTION_NETWORK_STATE_OFF = "recommendedapps.action.networkstateoff";
	public static final String ACTION_CHECK_UPDATE = "recommendedapps.action.checkupdate";
	public static final String ACTION_INIT_LOCAL_REC_APPS = "recommendedapps.action.init";
	private static final String TAG = "RecommendedAppsService";
	
	/**
	 * Starts the service with this action; onStartCommand then checks for a newer list.
	 */
	public static void networkStateOn(Context context) {
		Intent intent = new Intent(context, RecommendedAppsService.class);
		intent.setAction(ACTION_NETWORK_STATE_ON);
		context.startService(intent);
	}

	/**
	 * Starts the service with the network-off action, which stops every running download task.
	 */
	public static void networkStateOff(Context context) {
		Intent intent = new Intent(context, RecommendedAppsService.class);
		intent.setAction(ACTION_NETWORK_STATE_OFF);
		context.startService(intent);
	}

	public static void checkNeedUpdate(Context context) {
		RecAppsDownLoadManager recAppsDownLoadManager = RecAppsDownLoadManager.getRecAppsDownLoadManagerInstance(context.getApplicationContext());
		// Starts the init action when local data is not yet initialised, otherwise an update
		// check when a network is available.
		if (!recAppsDownLoadManager.isTheLocalRecommendedAppsInited() 
				|| NetworkHelper.getNetworkHepler(context).isNetworkAvailable()) {
			Intent intent = new Intent(context, RecommendedAppsService.class);
			// Uninitialised local data always gets the init action, even with no network, since
			// the condition above lets it through on that alone.
			intent.setAction(recAppsDownLoadManager.isTheLocalRecommendedAppsInited()
					? ACTION_CHECK_UPDATE : ACTION_INIT_LOCAL_REC_APPS);
			context.startService(intent);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is driven only through startService.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			// Network-on and check-update share the same handler; init first seeds the store with
			// the bundled default XML and then runs that handler.
			if (action.equals(ACTION_NETWORK_STATE_ON)) {
				LogHelper.logDebug("Network State on");
				onNetworkStateOn();
			} else if (action.equals(ACTION_NETWORK_STATE_OFF)){
				onNetworkSateOff();
			} else if (action.equals(ACTION_CHECK_UPDATE)) { 
				onNetworkStateOn();
			} else if (action.equals(ACTION_INIT_LOCAL_REC_APPS)) { 
				initLocalRecAppsXml();
				onNetworkStateOn();
			}
		}
		// START_REDELIVER_INTENT makes the system restart the service and deliver the last intent
		// again if the process is killed while the service is started.
		return START_REDELIVER_INTENT;
	}
	
	private void onNetworkStateOn() {
		Log.d(TAG, "onNetworkStateOn");
		NetworkHelper networkHelper = NetworkHelper.getNetworkHepler(getApplicationContext());
		if (networkHelper.isNetworkAvailable()) {
			RecAppsDownLoadManager manager = RecAppsDownLoadManager.getRecAppsDownLoadManagerInstance(this.getApplicationContext());
			// The XML download comes first; otherwise icons for the current list are fetched,
			// including while an XML download is still running.
			if (manager.needToUpdateRecommendedAppsXml()
					&& !manager.isDownloadRecappXmlRunning()) {
				manager.tryToUpdateRecommendedAppsXml();
			} else { 
				manager.tryToDownLoadAppICons(manager.getRecommendedAppsManager());
			}
		}
	}
	
	private void initLocalRecAppsXml() {
		RecommendedAppFileStore fileStore = RecommendedAppFileStore.getRecommendAppFileStoreInstance(this.getApplicationContext());
		// The flag is set before the default XML is stored, so from this point checkNeedUpdate
		// stops choosing the init action.
		RecAppsDownLoadManager.getRecAppsDownLoadManagerInstance(this.getApplicationContext()).setTheLocalRecommendedAppsInited(true);
		String xml = fileStore.loadDefaultRecAppXml();		
		fileStore.storeRecAppXml(xml);
	}
	
	private void onNetworkSateOff() {
		LogHelper.logDebug("Network State off");
		RecAppsDownLoadManager manager = RecAppsDownLoadManager.getRecAppsDownLoadManagerInstance(this.getApplicationContext());
		manager.stopAllTask();
	}
	
}
