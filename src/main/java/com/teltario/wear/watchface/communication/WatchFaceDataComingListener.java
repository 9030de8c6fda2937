/*
 * Receives Wearable data items and messages for the phone-side watch face and dispatches each by
 * path, once the trailing random segment is cut from data item paths. The config path parses the
 * watch's configs, may swap the selected config's background image, decides whether this is a
 * phone-initiated switch and whether to persist the selection, then forwards the configs to
 * MyMediator. Other paths update per-node state in PhoneSettingDataStore, OptionDataCenter and
 * DataManager, drive ModuleManager module transfers, start the send service or the edit activity,
 * or delete data items. The only state kept on the instance is mReceiver, which is registered when
 * module resources are not ready and unregisters itself after sending the update table.
 */
package com.teltario.wear.watchface.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.teltario.wear.datalayer.datacoming.DataComingListenerBase;
import com.teltario.wear.datalayer.datamanager.DataManager;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.main.utils.MainSPUtils;
import com.teltario.wear.watchface.Notifications.WatchFaceNotification;
import com.teltario.wear.watchface.WatchFacesEditActivity;
import com.teltario.wear.watchface.dataprocess.DataService;
import com.teltario.wear.watchface.hub.MyMediator;
import com.teltario.wear.watchface.utils.OptionDataCenter;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigs;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigsParser;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfigParser;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1Parser;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

public class WatchFaceDataComingListener extends DataComingListenerBase {

	@Override
	public String getPathPrefix() {
		return "/watchface";
	}

	@Override
	protected void onMyDataItemComing(Context context, DataEvent aDataItem) {
		// Runs before any dispatch so that later mediator calls, including the activity start on
		// the settings-page path, have an application context to use.
		MyMediator.getInstance().setContext(context.getApplicationContext());

		DataItem item = aDataItem.getDataItem();

		// For example, "/watchface/data/stopcapture/8f2a" becomes "/watchface/data/stopcapture",
		// which is what the comparisons below match against.
		String path = getRealPathFromRandomPath(item.getUri().getPath());

		DataMap map = DataMapItem.fromDataItem(item).getDataMap();

		// Read once for every path; the config branch reads the same key again, and the
		// watch-round branch uses this value directly.
		String nodeId = map.getString("node_id");

		Log.d("WatchFaceConfig", "================== onMyDataItemComing ======================");
		Log.d("WatchFaceConfig", "nodeId:" + nodeId+" >>>path:"+path);
		Log.d("WatchFaceConfig", "================== onMyDataItemComing ======================");
		if ("/watchface/data/wear/watchfaceconfig".equals(path)) {
			// Defaults to false when the key is absent; later checks can only clear it, never set
			// it.
			boolean isSync = map.getBoolean("isSwicthFromPhone", false);

			String tmpNodeid = map.getString("node_id");
			String AllConfigsString = map.getString("WatchFaceConfig");
			AllConfigs allConfigs = AllConfigsParser.parserConfig(AllConfigsString);
            boolean needCampare = false;

			Log.d("WatchFaceConfig", ">>=============== onMyDataItemComing================");
			Log.d("WatchFaceConfig", "nodeId:" + tmpNodeid+ " >>>Config String:" + AllConfigsParser.toJson(allConfigs));
			Log.d("WatchFaceConfig", ">>=============== onMyDataItemComing================");

			// When parsing yields no configs the whole branch is skipped, so neither the store nor
			// the mediator hears about this item.
			if(allConfigs!=null&&allConfigs.getConfigs()!=null){
				if (allConfigs.getConfigs().size() >= 1) {
					SingleConfig1 config = allConfigs.getSelectedConfig();
					if(config!=null&&config.isValid()){
						if(SingleConfig1.canChangeBackground(config.getType()))
                        {
                            // The stored config of the same type for this node supplies the
                            // background timestamp to compare against.
                            SingleConfig1 oldConfig = PhoneSettingDataStore.getInstance(context).getSpecConfigByNodeId(tmpNodeid, config.getType());
							long oldtime = oldConfig.getLmBgTime();
							long newtime = config.getLmBgTime();
							// An empty or default background means there is no custom image, so
							// the temp image for this type is removed and no lookup is done.
							if(config.getBackgroundURL().equalsIgnoreCase("")||config.getBackgroundURL().equals("typed_backgroud_default")){
								ImageUtils.deleteOldImage(context, config.getType(), "temp");
							}else{
                                // A lookup happens when the timestamps differ (old 1000, new 2000)
                                // or when both are -1, meaning neither side carries one; it is
                                // also skipped when the switch came from the phone.
                                if (newtime != oldtime ||(oldtime==-1&&newtime==-1)) {
                                    if(!isSync){
                                        long curtime = System.currentTimeMillis();
                                        String newURLString = ImageUtils.getBackGroundIMGURLFromIndex(context,map, config.getType(), newtime==-1?curtime:newtime);
                                        if ( newURLString != null &&!newURLString.equals("")) {
                                            ImageUtils.deleteOldImage(context, config.getType(), "temp");
                                            config.setBackgroundURI(newURLString);
                                            if(newtime==-1)
                                                config.setLmBgTime(curtime);
                                        }else {
                                            // If no image could be resolved, the config keeps the
                                            // background URL already stored for this node.
                                            config.setBackgroundURI(oldConfig.getBackgroundURL());
                                        }
                                    }
								}else{
                                    // With unchanged timestamps only the change flag is saved;
                                    // needCampare is still false here because it is set further
                                    // down.
                                    PhoneSettingDataStore.getInstance(context).saveHasChangeBgWidthNodeId(tmpNodeid, oldConfig.getType(),needCampare);
								}
							}

						}
					}
				}

				if(allConfigs.getConfigs().size()>1){
					needCampare = true;
				}

				if(allConfigs.getConfigs().size()==0) {
					isSync = false;
				}


				// For a single config from the current node, a stored watch id outside the
				// WATCH_FACE_GA_NAME index range (0 to length minus 1, e.g. 0..4 for five names)
				// cancels sync handling.
				if(allConfigs.getConfigs().size() == 1&&tmpNodeid!=null&&tmpNodeid.equalsIgnoreCase(NodesManager.getInstance(context).getCurrentNodeId())) {
					int watchId = PhoneSettingDataStore.getInstance(context).getCurrentWatchID();
					if(watchId <0||watchId>ConstValue.WATCH_FACE_GA_NAME.length-1){
						isSync = false;
					}
				}

				// Configs from any node other than the current one are never treated as a
				// phone-initiated switch.
				if(tmpNodeid!=null&&!tmpNodeid.equalsIgnoreCase(NodesManager.getInstance(context).getCurrentNodeId())){
					isSync = false;
				}
				
				Log.d("WatchFaceConfig", "isSwitchFromPhone=" + isSync + " needCompare="+needCampare);
				
				// Stores the selected index and the selected config's JSON for the node only for a
				// plain watch-side change with a single config.
				if(!isSync&&!needCampare){
					PhoneSettingDataStore.getInstance(context).setCurrentWatchByNodeId(tmpNodeid,allConfigs.getCurrentSelection(), SingleConfig1Parser.toJson(allConfigs.getSelectedConfig()));
				}
				// Sends the configs, serialized after any background update above, whenever the
				// config list was non-null.
				MyMediator.getInstance().onGetWearFaceConfig(AllConfigsParser.toJson(allConfigs), isSync, tmpNodeid);

			}
		} else if ("/watchface/data/stopcapture".equals(path)) {
			Log.v("devlog", "PATH_STOP_CAPTURE_DATA");
			// A missing id reads as 0 and is ignored; stop and start share onStopCaptureData, told
			// apart by the boolean (false here, true for start).
			int moduleId = map.getInt("transportmoduleid", 0);
			if (moduleId != 0) {
				MyMediator.getInstance().onStopCaptureData(moduleId, false);
			}
		} else if ("/watchface/data/startcapture".equals(path)) {
			Log.v("devlog", "PATH_START_CAPTURE_DATA");
			int moduleId = map.getInt("transportmoduleid", 0);
			if (moduleId != 0) {
				MyMediator.getInstance().onStopCaptureData(moduleId, true);
			}
		} else if ("/watchface/data/replyWearVersion".equals(path)) {
			// The key is matched exactly as spelled; an absent key reads as 0.
			int version = map.getInt("WesrSystemVersion");
			Log.v("devlog", "PATH_REPLY_WEAR_SYSTEM_VERSION version=" + version);
			MyMediator.getInstance().setWearSystemVersion(version);
		}	else if ("/watchface/data/send_data_to_phone".equals(path)) {
			Log.d("devlog", "PATH_SEND_DATA_TO_PHONE");
			sendDataToPhone(context, map);
		}	else if ("/watchface/data/tellPhoneShowNotification".equals(path)) {
			Log.d("devlog", "PATH_TELL_PHONE_SHOW_NOTIFICATION");
			String noti = map.getString("holidayConfig");
			WatchFaceNotification.showNotification(context, noti, map.getString("node_id"));
		} else {

			// Defaults to -1 and is appended to the module-specific paths, e.g. id 3 matches
			// "/watchface/data/RequestUpdateWatchfaceModule3"; with no id the path ends in "-1".
			int moduleId = map.getInt("transportmoduleid", -1);

			if (("/watchface/data/RequestUpdateWatchfaceModule" + moduleId).equals(path)) {
				Log.d("devlog", "PATH_REQUEST_UPDATE_WATCH_FACE_MODULE id=" + moduleId);
				boolean req = map.getBoolean("transportmoduleNeedRound");
				boolean iswear20 = map.getBoolean("transportiswear20");
				// Defaults to an empty string so the store and setting writes below receive a
				// non-null node id.
				String nodeWear = map.getString("node_id", "");
				PhoneSettingDataStore.getInstance(context).setWatchIsRound(nodeWear, req);
				PhoneSettingDataStore.getInstance(context).setWatchIs20(nodeWear, iswear20);
				DataManager.getInstance(context).writeSetting(nodeWear,
						"module_name_is_support_wear_20_feature", "model_enable", iswear20);
				// The shape and Wear 2.0 flags are stored even without a module id, but a module
				// is only downloaded and sent when one is present.
				if (moduleId != -1) {
					ModuleManager.getInstance(context).DownloadIfNeeded();
					ModuleManager.getInstance(context).sendModuleToWear(moduleId, req, nodeWear);
				}

			} else {

				// This check stands outside the else-if chain, but its path matches none of the
				// later checks, so only one handler runs.
				if ("/watchface/data/global/wear/watchfaceconfig".equals(path)) {
					String globalConfigString = map.getString("WatchFaceGlobalConfig");
					boolean needCampare = map.getBoolean("needCampare");

					// The raw string is forwarded only when it parses into a global config.
					if(GlobalConfigParser.parser(globalConfigString) != null){
						MyMediator.getInstance().onGetWearFaceGlobalConfig(globalConfigString,needCampare );
					}

				}

				if ("/watchface/data/responseWearCacheTable".equals(path)) {
					String cacheTable = map.getString("cacheTable");
					ModuleManager.getInstance(context).saveCacheTable(cacheTable);
				} else {

					// The watch's acknowledgement of a specific module confirms that module in the
					// cache table.
					if (("/watchface/data/wearRecwiveModuleACK" + moduleId).equals(path)) {
						ModuleManager.getInstance(context).confirmCacheTable(moduleId);
					} else if ("/watchface/data/GetUpdateTableFromWearToPhone".equals(path)) {

						// Without resources the reply is deferred: mReceiver waits for
						// "ResResolved", which should follow the download started here.
						if (ModuleManager.getInstance(context).getZipRes() == null) {
							// resources not ready yet; send once they are resolved
							IntentFilter filter = new IntentFilter();
							filter.addAction("ResResolved");
							LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, filter);
							ModuleManager.getInstance(context).DownloadIfNeeded();

						} else {
							// Resources are already available, so the update table is sent at once
							// through the send service.
							Intent sendService = new Intent(context, WatchFaceDataSendService.class);
							sendService.setAction("action.getupdateTableFromPhone");
							WatchFaceDataSendService.startSendData(context, sendService);
						}
					} else {
						// The checks below are separate ifs; their paths are distinct, so at most
						// one runs.
						if ("/watchface/data/askPhoneLocal".equals(path)) {
							DataService.syncLocal(context);
						}
						if("/watchface/data/watchface_setting_page".equals(path)){
        					Context demo = MyMediator.getInstance().getContext();
        					Intent intent = new Intent(demo, WatchFacesEditActivity.class);
        					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        					demo.startActivity(intent);
						}
						if ("/watchface/data/watchIsRound".equals(path)) {
							PhoneSettingDataStore.getInstance(context).setWatchIsRound(nodeId,
									map.getBoolean("transportmoduleNeedRound"));
							PhoneSettingDataStore.getInstance(context).setWatchIs20(nodeId,
									map.getBoolean("transportiswear20"));
							DataManager.getInstance(context).writeSetting(nodeId,
									"module_name_is_support_wear_20_feature",
									"model_enable", map.getBoolean("transportiswear20"));
							MyMediator.getInstance().onWatchRound(nodeId);
						}

						if ("/watchface/wear/deleteDataItem".equals(path)) {
							Log.v("devlog", "receive PATH_DELETE_DATA_ITEM type=" + map.getInt("moduleId"));
							// A new client is built for each request; connect() returns before the
							// connection completes, and the delete call is queued on that client.
							GoogleApiClient mWearGoogleApiClient = new GoogleApiClient.Builder(context)
									.addApi(Wearable.API).build();
							mWearGoogleApiClient.connect();
							// FILTER_PREFIX removes every data item whose path starts with this
							// module's response path, using the id from "transportmoduleid" while
							// the log above prints "moduleId".
							Uri uri = new Uri.Builder().scheme("wear")
									.path("/watchface/data/ResponseUpdateWatchfaceModule" + moduleId).build();
							Wearable.DataApi.deleteDataItems(mWearGoogleApiClient, uri, DataApi.FILTER_PREFIX)
									.setResultCallback(new ResultCallback<DataApi.DeleteDataItemsResult>() {
										@Override
										public void onResult(DataApi.DeleteDataItemsResult deleteDataItemsResult) {
											// The outcome is only logged, and nothing is retried
											// on failure.
											if (deleteDataItemsResult.getStatus().isSuccess()) {
												Log.d("WatchFaceConfig", "DeleteDataItemsResult successful: "
														+ deleteDataItemsResult.getStatus().getStatusMessage());
											} else {
												Log.d("WatchFaceConfig", "DeleteDataItemsResult failed: "
														+ deleteDataItemsResult.getStatus().getStatusMessage());

											}
										}
									});
						}
					}
				}
			}
		}
	}

	/**
	 * Stores one metric for the sending node according to the data type, broadcasts that type
	 * locally so listeners can refresh, then requests wear data through the mediator when the
	 * capture status is off.
	 */
	private void sendDataToPhone(Context context, DataMap map){
		String nodeId = map.getString("node_id");
		
		String dataType = map.getString("data_type_");

		Log.d("WatchFaceConfig", "sendDataToPhone nodeId=" + nodeId + " action=" + dataType);

		switch (dataType) {
		case "data_type_energy_level":
			int energy = map.getInt("energy_level");
			OptionDataCenter.getInstance(context).setEnergyLevel(nodeId, energy);
			Log.d("WatchFaceConfig", "sendDataToPhone energy=" + energy);
			break;
		case "data_type_steps":
			int steps = map.getInt("steps");
			int target_steps = map.getInt("target_steps");
			OptionDataCenter.getInstance(context).setDailySteps(nodeId, steps);
			OptionDataCenter.getInstance(context).setTargetDailySteps(nodeId, target_steps);
			Log.d("WatchFaceConfig", "sendDataToPhone steps=" + steps + " target_steps=" + target_steps);
			break;
		case "data_type_calorie":
			int calorie = map.getInt("calorie");
			int target_calorie = map.getInt("target_calorie");
			OptionDataCenter.getInstance(context).setCalorie(nodeId, calorie);
			OptionDataCenter.getInstance(context).setTargetCalorie(nodeId, target_calorie);
			Log.d("WatchFaceConfig", "sendDataToPhone calorie=" + calorie + " target=" + target_calorie);
			break;
		case "data_type_watch_battery":
			int watch_battery = map.getInt("watch_battery");
			boolean batteryStatus = map.getBoolean("watch_battery_status");
			OptionDataCenter.getInstance(context).setWatchBattery(nodeId, watch_battery);
			OptionDataCenter.getInstance(context).setWatchBatterStatus(nodeId, batteryStatus);
			Log.d("WatchFaceConfig", "sendDataToPhone watch_battery=" + watch_battery+" status="+batteryStatus);
			 break;
		case "data_type_minimum_version":
			int current_version = map.getInt("minimum_version");
			Log.d("WatchFaceConfig", "sendDataToPhone minimum version="+ current_version);
			// The stored minimum version only ever rises, e.g. stored 40 and incoming 35 leaves
			// 40.
			if(current_version > MainSPUtils.readMinimumRequiredVersionCode(context.getApplicationContext())){
				MainSPUtils.writeMinimumRequiredVersionCode(context.getApplicationContext(), current_version);
			}
			 break;
		default:
			break;
		}
		
		// The broadcast action is the data type string itself, sent even for types the switch does
		// not handle.
		Intent i = new Intent();
		i.setAction(dataType);
		LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(i);
		
		if(!PhoneSettingDataStore.getInstance(context).getCaptureWearDataStatus()){
			MyMediator.getInstance().requestWearData(false, null, false);
		}
	}


	// strips the trailing random segment from the data item path
	private String getRealPathFromRandomPath(String path) {

		// Keeps everything before the last "/", e.g. "/watchface/data/x/abc" becomes
		// "/watchface/data/x".
		return path.substring(0, path.lastIndexOf("/"));
	}

	@Override
	protected void onMyMessageComing(Context context, MessageEvent aMessage) {

		// Only one message path is recognised, and it is just logged.
		String path = aMessage.getPath();
		if ("/watchface/data/askPhoneToRefreshWeather".equals(path)) {
			Log.v("devlog", "receive PATH_ASK_PHONE_TO_REFRESH_WEATHER");
		}

	}

	/**
	 * One-shot listener: after "ResResolved" it starts the send service with the same action as
	 * the direct path, then unregisters, so later broadcasts send nothing until another
	 * update-table request registers it again.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			Log.v("devlog", "receive ACTION_DOWNLOAD_RES_FINISHED");

			if (intent.getAction().equals("ResResolved")) {

				Intent sendService = new Intent(context, WatchFaceDataSendService.class);
				sendService.setAction("action.getupdateTableFromPhone");
				WatchFaceDataSendService.startSendData(context, sendService);
				LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
			}
		}
	};
}
