/*
 * Receives messages and data items from the phone on the watch and routes each one by its path.
 * Each one becomes a local broadcast, a saved setting or file, or a request to
 * WatchFaceDataSendService. A data item first has the last segment of its URI path removed, and it
 * is dropped when its node_id names another node. A watch face config from the phone is parsed and
 * each face's part is saved through DataCenterHelper; if the chosen face differs from the selected
 * one, a privileged broadcast asks the system to switch, and mSwitchIdByPhoneArray and the switch
 * flag record that the phone asked for it. Module and update-table assets are fetched over a
 * blocking GoogleApiClient connection and written under ConstValue.getLibPath, and the static
 * helpers let other classes push configs back to the phone.
 */
package com.teltario.wear.watchface.communication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;

import com.teltario.wear.datalayer.datacoming.DataComingListenerBase;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.findmyphone.utils.ActiveModeMgr;
import com.teltario.wear.watchface.chrismas.DateChangeService;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.ui.typeBase.EventCenter;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigs;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigsParser;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfig;
import com.teltario.wear.watchfacedatalayer.watchface.GlobalConfigParser;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1;
import com.teltario.wear.watchfacedatalayer.watchface.SingleConfig1Parser;
import com.teltario.wear.watchfacemodulemgr.utils.ImageUtils;
import com.teltario.wear.watchfacemodulemgr.utils.StaticMethod;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Overrides the two hooks of DataComingListenerBase. The instance holds no state of its own; all
 * shared state is in the static fields, which other classes also read and write.
 */
public class WatchFaceDataCommingListener extends DataComingListenerBase {

    // set when a watch face switch has been requested from the phone
    private static boolean mIsSwitchFromPhone = false;

    /**
     * Face types the phone switched to whose face has not reported itself yet; EventCenter marks
     * that report as coming from the phone's switch. Key and value are both the type.
     * WatchFaceDataSendService removes the type once the report is sent.
     */
    public static SparseIntArray mSwitchIdByPhoneArray = new SparseIntArray();

    /**
     * Time of the last time or time-zone change seen by DateChangeService.
     */
    public static long last_sync_time = 0;

    /**
     * Static and synchronized, so it locks the class object, the same lock the setter takes. A
     * read from any thread therefore sees the last value written through setIsSwitchFromPhone.
     */
    public static synchronized boolean getIsSwitchFromPhone() {
        return mIsSwitchFromPhone;
    }

    /**
     * sendWatchFaceBroadcast is the only caller in this class, and it always passes true. Clearing
     * the flag back to false is left to code outside this class.
     */
    public static synchronized void setIsSwitchFromPhone(boolean isSwicthFromPhone) {
        mIsSwitchFromPhone = isSwicthFromPhone;
    }

    @Override
    public String getPathPrefix() {
        // Every path compared in both handlers below begins with this prefix followed by "/data/".
        return "/watchface";
    }

    @Override
    protected void onMyMessageComing(Context context, MessageEvent messageEvent) {
        // Messages carry no payload that is read here. Only their path picks the action, and any
        // path other than the two below is ignored.
        Log.d("watchface", "Wear watchface onMyMessageComing");
        // The handlers below call DataCenterHelper methods that take no context, so the
        // application context must be stored before any of them runs.
        DataCenterHelper.getInstance().setApplicationContext(context.getApplicationContext());
        if ("/watchface/data/getWearWatchFace".equals(messageEvent.getPath())) {
            getWearWatchFace(context);
        } else if ("/watchface/data/sendClickMax".equals(messageEvent.getPath())) {
            // A "sendClickMax" message only asks ActiveModeMgr to switch the screen to full
            // brightness; nothing else changes.
            handleScreenBrightMsg(context);
        }
    }

    /**
     * Cuts the path at its last slash, so "/watchface/data/sendweatherdata/abc" becomes
     * "/watchface/data/sendweatherdata". A path with a single leading segment such as "/abc"
     * becomes the empty string and matches no handler.
     */
    private String getRealPathFromRandomPath(String rnadomPath) {
        int index = rnadomPath.lastIndexOf("/");
        return rnadomPath.substring(0, index);
    }

    @Override
    protected void onMyDataItemComing(Context context, DataEvent dataEvent) {
        Log.d("watchface", "Wear watchface onMyDataItemComing");
        // The trimmed path is compared against exact strings below. The module response path keeps
        // the module id in it, for example "/watchface/data/ResponseUpdateWatchfaceModule7" for id
        // 7.
        String path = getRealPathFromRandomPath(dataEvent.getDataItem().getUri().getPath());
        Log.d("watchface", "Wear watchface onMyDataItemComing path=" + path);
        DataItem dataItem = dataEvent.getDataItem();
        DataMap dataMap = DataMapItem.fromDataItem(dataItem).getDataMap();
        
        // only handle items without a target node or addressed to this node
        if (dataMap.containsKey("node_id") && !dataMap.getString("node_id").equalsIgnoreCase("") && !dataMap.getString("node_id").equalsIgnoreCase(NodesManager.getInstance(context).getLocalNodeId())) {
            // An empty node_id counts the same as a missing one, so the item is handled. The
            // comparison with the local node id ignores case.
            return;
        }
        
        // The data path needs the application context too, because onMyMessageComing may not have
        // run in this process yet.
        DataCenterHelper.getInstance().setApplicationContext(context.getApplicationContext());
        // The fixed paths are checked first. Only when none of them matches does the else branch
        // read moduleId, which it needs to build the one path that ends with an id.
        if ("/watchface/data/sendweatherdata".equals(path)) {
            setWhetherData(context, dataMap);
        } else if ("/watchface/data/sendMissedCall".equals(path)) {
            setMissedCal(context, dataMap);
        } else if ("/watchface/data/sendUnReadMail".equals(path)) {
            setUnreadMail(context, dataMap);
        } else if ("/watchface/data/sendUnReadGMail".equals(path)) {
            // Unlike the other "senddata" broadcasts, this one carries no "data" extra. It carries
            // only the count under "UnReadGMail".
            context.sendBroadcast(new Intent("com.teltario.wear.watchface.senddata")
                    .putExtra("UnReadGMail", dataMap.getInt("UnReadGMail")));
        } else if ("/watchface/data/sendphonebattery".equals(path)) {
            setPhoneBattery(context, dataMap);
        } else if ("/watchface/data/sendCalendarEvent".equals(path)) {
            setCalendarEvent(context, dataMap);
        } else if ("/watchface/data/watchfaceconfig".equals(path)) {
            setWatchFaceConfig(context, dataMap);
        } else if ("/watchface/data/requestWearVersion".equals(path)) {
            // With a null bundle, askServiceToSendDate adds no extras, so the send service gets
            // only the action.
            askServiceToSendDate(context, "watchface.intent.action.reply_wear_system_version", null);
        } else if ("/watchface/data/autoTimeStatus".equals(path)) {
            // Only stores the phone's auto-time flag; no broadcast follows it.
            DataCenterHelper.getInstance().saveAutoTimeStatus(dataMap.getBoolean("IsAutoTime"));
        } else if ("/watchface/data/requestXmasStatus".equals(path)) {
        	DateChangeService.sendXmasToPhone(context);
        } else if ("/watchface/data/send_peek_anim_duration".equals(path)) {
            // The default of -1 stands for a missing key. Only positive values go on, so a
            // duration of 0, a negative one or a missing one causes no broadcast.
            int duration = dataMap.getInt("peek_anim_duration", -1);
            Log.d("watchface", "PATH_SEND_PEEK_ANIM_DURATION duration=" + duration);
            if (duration > 0) {
                updateFPS(context, duration);
            }
        } else {
            // When moduleId is missing, id is -1 and the compared path ends in "-1". The id != -1
            // check below then stops the save even if that path matches.
            int id = dataMap.getInt("moduleId", -1);
            if (("/watchface/data/ResponseUpdateWatchfaceModule" + id).equals(path)) {
                Log.d("tina", "onMyDataItemComing PATH_RESPONSE_UPDATE_WATCHFCAE_MODULE id=" + id);
                int hand_ver = dataMap.getInt("handsetAppVersion");

                int wear_ver = StaticMethod.getVersionCode(context);
                // The module is kept only when the watch app's version code is at least the
                // phone's handset version. For example, wear 30 and handset 28 passes, while wear
                // 28 and handset 30 drops the item silently.
                if(wear_ver >= hand_ver) {
                    Asset asset = dataMap.getAsset("moduleAsset" + id);
                    if (id != -1 && asset != null) {
                        // This call can block for up to 100 seconds. The broadcast goes out
                        // whatever the result, so when the save fails, listeners get the id
                        // together with an empty path.
                        String tmppath = saveWatchfaceModule(context,id,asset);
                        Intent intent = new Intent("finishtransportmodule");
                        intent.putExtra("transportmoduleid",id);
                        intent.putExtra("transportmodulepath",tmppath);
                        context.sendBroadcast(intent);
                    }
                }
            } else if ("/watchface/data/global/watchfaceconfig".equals(path)) {
                String str = dataMap.getString("WatchFaceGlobalConfig", "");
                // A missing or empty global config string skips the whole block, so nothing is
                // saved and no reply is sent.
                if (!str.equals("")) {
                    GlobalConfig gc = GlobalConfigParser.parser(str);
                    if (gc != null) {
                        // The dim-after time is saved and announced only when it differs from the
                        // stored one. The copy into every face config below happens either way.
                        if (gc.getDimAfterTime() != DataCenterHelper.getInstance().getDimAfterTime()) {
                            DataCenterHelper.getInstance().saveDimAfterTime(gc.getDimAfterTime());
                            this.BroadcastToDimAfter(context);
                        }
                        // The order is: copy the settings into each stored face config, keep the
                        // raw JSON, tell the phone the apply worked, then refresh the running
                        // face. BroadcastToActivity does nothing while no face is selected.
                        saveGlobalConfigToAllConfig(context, gc);
                        DataCenterHelper.getInstance().saveGlobalConfigs(str);
                        askServiceToSendDate(context, "GlobalApplySuccess", null);
                        this.BroadcastToActivity(context);
                    }
                }
            } else if ("/watchface/data/responsePhoneLocal".equals(path)) {
            	// The locale string is saved even when it is empty, and then the running face is
            	// told to refresh.
            	String str = dataMap.getString("syncedLocal", "");
                DataCenterHelper.getInstance().saveLocal(str);
                this.BroadcastToActivity(context);
            } else if ("/watchface/data/rquestWearCacheTable".equals(path)) {
                // The phone asked for the watch's cache table; the send service builds and sends
                // the reply.
                askServiceToSendDate(context, "rquestWearCacheTable", null);
            } else if ("/watchface/data/ResponseUpdateTableFromPhoneToWear".equals(path)) {
                int hand_ver = dataMap.getInt("handsetAppVersion");
                int wear_ver = StaticMethod.getVersionCode(context);
                // This uses the same version rule as the module response. AfterGetUpdateTable runs
                // whenever the versions pass, even when no asset came with the item.
                if (wear_ver >= hand_ver) {
                    Asset asset = dataMap.getAsset("moduleUpdateTable");
                    if (asset != null) {
                        saveModuleUpdateTable(context, asset);
                    }
                    WatchModuleManager.getInstance(context).AfterGetUpdateTable();
                }
            } else if ("/watchface/data/request_wear_data".equals(path)) {
                // The flag is saved before captureWearData, which reads it back. With true,
                // capture starts. With false, the saved flag is false, so captureWearData sends no
                // service intent.
                boolean status = dataMap.getBoolean("command.request_wear_data.status", false);
                Log.d("watchface", "PATH_REQUEST_WEAR_DATA status=" + status);
                DataCenterHelper.getInstance().savePhonePreviewStatus(status);
                captureWearData(context, status);
            }
        }
    }

    /**
     * Builds an explicit intent for WatchFaceDataSendService with the given action and optional
     * extras. It then passes the intent to startSendData rather than starting the service
     * directly.
     */
    private void askServiceToSendDate(Context context, String action, Bundle b) {
        Intent intent = new Intent(context, WatchFaceDataSendService.class);
        intent.setAction(action);
        if (b != null) {
            intent.putExtras(b);
        }
        WatchFaceDataSendService.startSendData(context, intent);
    }

    /**
     * Called only after the new dim time has been saved, so it is already stored when the
     * broadcast goes out. The intent carries no extras.
     */
    private void BroadcastToDimAfter(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.teltario.wear.watchface.DimAfter");
        context.sendBroadcast(intent);

    }

    /**
     * Blocks for up to 100 seconds while connecting, then waits for the asset stream.
     * GoogleApiClient.blockingConnect must not be called on the main thread. Returns "" when the
     * connection fails, the stream is null, or id is outside WATCH_FACE_GA_NAME. Otherwise it
     * returns the target file path.
     */
    public static String saveWatchfaceModule(Context context,int id,Asset asset) {

        Log.v("test", "saveWatchfaceModule begin");
        String fullpath = "";
        // Each call builds its own client. It is connected here and disconnected as soon as the
        // asset stream has been obtained.
        GoogleApiClient mClient = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
        ConnectionResult result = mClient.blockingConnect(100, TimeUnit.SECONDS);
        if (!result.isSuccess()) {
            Log.d("watchface", "saveWatchfaceModule !result.isSuccess()");
        } else {
            // await blocks until the asset descriptor arrives; no timeout is given here.
            DataApi.GetFdForAssetResult f= Wearable.DataApi.getFdForAsset(mClient,asset).await();
            InputStream assetInputStream = f.getInputStream();
            // The client is disconnected before the stream is read. The bytes are read from the
            // stream afterwards.
            mClient.disconnect();
            if (assetInputStream == null) {
                Log.d("watchface", "saveWatchfaceModule assetInputStream");
                return fullpath;
            }
            try {
                // id indexes WATCH_FACE_GA_NAME. The file is named after that entry with "ö"
                // replaced by "o", plus ".zip".
                if (id >= 0 && id < ConstValue.WATCH_FACE_GA_NAME.length) {
                	String fileName = "/"+ConstValue.WATCH_FACE_GA_NAME[id].replace("ö","o")+".zip";

					String path;
                    path = ConstValue.getLibPath(context);

                    File file = new File(path);
                    // mkdir creates only the last level, so the directory from
                    // ConstValue.getLibPath must already exist.
                    if (!file.exists())
                        file.mkdir();

                    // The full path is the absolute lib directory plus the built file name. It is
                    // set before writing, so it is returned even if the write below fails.
                    fullpath = file.getAbsolutePath() + fileName;
         			File watchface = new File(fullpath);
            		// Any old file with the same name is deleted first, so the new module replaces
            		// it rather than sitting beside it.
            		if(watchface.exists()) {
            			Log.d("watchface", "delete old module file:" + fullpath);
            			boolean res = watchface.delete();
            			Log.d("watchface", "delete file result:" + res);
            		}
                    OutputStream stream = null;
                    try {
                        stream = new FileOutputStream(watchface.getAbsolutePath());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (stream != null) {
                    	try{
                            // The whole asset goes into one buffer sized by available(). It is
                            // read in a single read call and written in a single write.
                            byte[] bytes = new byte[assetInputStream.available()];
                            assetInputStream.read(bytes);
                            stream.write(bytes);
                            stream.close();
                            assetInputStream.close();
                    	}
                    	catch (IOException e) {
                            e.printStackTrace();
                        } finally{
                            if (stream != null) {
                            	try {
                      				stream.close();
                      			} catch (Exception e) {
                      				e.printStackTrace();
                      			}
                            }
                        }
                    }
                }
            }catch (Exception ex) {
            	ex.printStackTrace();
            } finally {
                // The input stream is closed on every exit from the try, including after an
                // exception. It may already have been closed inside the write block.
                if (assetInputStream != null) {
                	try {
                        assetInputStream.close();
              		} catch (Exception e) {
              			e.printStackTrace();
              		}
                }
            }
            Log.v("test", "saveWatchfaceModule end");
        }
        // The result is "" when the connection fails or id is outside WATCH_FACE_GA_NAME;
        // otherwise it is the path where the write was attempted.
        return fullpath;
    }
    
    /**
     * Uses the same fetch-then-write flow as saveWatchfaceModule, but always writes to
     * "module_update_table30" in the lib directory. It can block for up to 100 seconds and returns
     * "" when the connection fails or the stream is null. The caller in onMyDataItemComing ignores
     * the returned path.
     */
    public static String saveModuleUpdateTable(Context context,Asset asset) {

        Log.v("test", "saveModuleUpdateTable begin");
        String fullpath = "";
        GoogleApiClient mClient = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
        ConnectionResult result = mClient.blockingConnect(100, TimeUnit.SECONDS);
        if (!result.isSuccess()) {
            Log.d("watchface", "saveModuleUpdateTable !result.isSuccess()");
        } else {
            DataApi.GetFdForAssetResult f= Wearable.DataApi.getFdForAsset(mClient,asset).await();
            InputStream assetInputStream = f.getInputStream();
            mClient.disconnect();
            if (assetInputStream == null) {
                Log.d("watchface", "saveModuleUpdateTable assetInputStream");
                return fullpath;
            }
            String path = ConstValue.getLibPath(context);
            // Always true here, because a null stream has already returned above.
            if (assetInputStream != null) {
                File file = new File(path);
                if (!file.exists())
                    file.mkdir();

                // File.separator is used here, where saveWatchfaceModule uses a literal "/"; both
                // give the same result on Android.
                String fileName = File.separator + "module_update_table30";
                fullpath = file.getAbsolutePath() + fileName;
                File watchface = new File(fullpath);
                if(watchface.exists()) {
                    Log.d("watchface", "delete old module file:" + fullpath);
                    boolean res = watchface.delete();
                    Log.d("watchface", "delete file result:" + res);
                }
                OutputStream stream = null;
                try {
                    stream = new FileOutputStream(watchface.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (stream != null) {
                    try{
                        // The table is read into one buffer sized by available() and written in a
                        // single call, the same as the module file.
                        byte[] bytes = new byte[assetInputStream.available()];
                        assetInputStream.read(bytes);
                        stream.write(bytes);
                        stream.close();
                        assetInputStream.close();
                    }catch (Exception ex) {
                        ex.printStackTrace();
                    } finally{
                        // Both streams are closed again in the finally block, so the code also
                        // runs when the read or write throws.
                        if (assetInputStream != null) {
                            try {
                                assetInputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            Log.v("test", "saveModuleUpdateTable end");
        }
        return fullpath;
    }

    /**
     * The peek animation duration is passed on unchanged, under the extra name "fps".
     */
    private void updateFPS(Context context, int duration) {
        Intent intent = new Intent();
        intent.setAction("com.teltario.wear.watchface.fps.change");
        intent.putExtra("fps", duration);
        context.sendBroadcast(intent);
    }

    /**
     * Public so other classes can start or stop the capture. status picks the start or stop
     * action, but the intent is sent only while the saved phone preview flag is true.
     */
    public static void captureWearData(Context context, boolean status) {
        boolean phonePreviewStatus = DataCenterHelper.getInstance().getPhonePreviewStatus();
        if (phonePreviewStatus) {
            Log.d("watchface", "Wear captureWearData");
            Intent intent = new Intent(context, WearDataSendService.class);
            if (status) {
                intent.setAction("watchface.intent.action.start_capture_wear_data");
            } else {
                intent.setAction("watchface.intent.action.stop_capture_wear_data");
            }
            // The intent names WearDataSendService explicitly and goes through startService, not a
            // broadcast.
            context.startService(intent);
        }
    }

    /**
     * Saves one face config as JSON under its type. A null config is ignored.
     * isNeedUpdatesModifyTime stamps the config with the current time as it is saved.
     */
    public static void saveConfig(Context context, SingleConfig1 config, boolean isNeedUpdatesModifyTime) {
        Log.v("tina", "saveConfig content=" + SingleConfig1Parser.toJson(config));
        if (config != null) {
            int type = config.getType();

            // holiday watch face: record the current special holiday, if any
            if (type == 13) {
                if (TimeUtils.isSpecialHoliday(context)) {
                    // The flag is set to true when a holiday is found. It is not cleared when no
                    // holiday is found; only the config's holiday index is reset to -1.
                    config.setHolidayIndex(TimeUtils.getSpecialHoliday(context));
                    saveHasApplyD3onSpecialHoliday(context, true);
                } else {
                    config.setHolidayIndex(-1);
                }
            }

            String str = SingleConfig1Parser.toJson(config);
            // DataCenterHelper stores the JSON under the face type. Passing false keeps the old
            // modify time, as setWatchFaceConfig and saveGlobalConfigToAllConfig do.
            DataCenterHelper.getInstance().saveConfig(type, str, isNeedUpdatesModifyTime);
        }
    }

    /**
     * Only when a face is selected (the selected type is not -1). The extra tells the receiver
     * that the change came from the phone.
     */
    private void BroadcastToActivity(Context context) {
    	if(DataCenterHelper.getInstance().getSelectType ()!=-1) {
    		Intent intent = new Intent();
    		intent.setAction("com.teltario.wear.watchface.sendfacetype");
    		intent.putExtra("isSwicthFromPhone", true);
    		context.sendBroadcast(intent);
    	}
    }

    /**
     * Parses the phone's config list and fixes the background of each valid face config to a local
     * image path. It saves every valid config, then either refreshes the running face or switches
     * to the chosen one.
     */
    private void setWatchFaceConfig(Context context, DataMap dataMap) {
        Log.d("tina", "Wear setWatchFaceConfig confg=" + dataMap.getString("WatchFaceConfig"));
    	AllConfigs config = AllConfigsParser.parserConfig(dataMap.getString("WatchFaceConfig"));
        SingleConfig1 sf = EventCenter.getConfig(config.getCurrentSelection());
        Log.d("tina", "Wear last confg=" + SingleConfig1Parser.toJson(sf));
        if (config != null && config.isValid()) {
            Log.v("tina", "config != null");
            for (int i = 0; i < config.getConfigs().size(); i++) {
                if (config.getConfigs().get(i) != null && config.getConfigs().get(i).isValid()) {
                    Log.v("tina", "config isvalie");
                    Log.v("tina", "is tyupe d");
                	// The marker "typed_backgroud_default" keeps the background as it is. Any
                	// other value is turned into a local image path by ImageUtils from the face
                	// type and LmBgTime, and a null result clears the URI to "".
                	if(!config.getConfigs().get(i).getBackgroundURL().equals("typed_backgroud_default")) {
                    	String path = ImageUtils.getBackGroundIMGURLFromIndex(context, dataMap,
                    			config.getConfigs().get(i).getType(), config.getConfigs().get(i).getLmBgTime());
                    	if (path != null) {
                    		config.getConfigs().get(i).setBackgroundURI(path);
                    		Log.d("watchface", "WatchFaceDataComingListener setFaceTypeD path =" + path);
                    	} 
                    	else config.getConfigs().get(i).setBackgroundURI("");
                	}
                    // Saved with false, so the modify time the phone sent is kept rather than
                    // stamped with the watch's clock.
                    saveConfig(context, config.getConfigs().get(i), false);
                }
            }

            // If the chosen face is already selected, a refresh broadcast is enough. Otherwise
            // switchWatchFace tries to change the system watch face.
            if (config.getCurrentSelection() == DataCenterHelper.getInstance().getSelectType()) {
                BroadcastToActivity(context);
            } else {
                switchWatchFace(context, config);
            }
        }
    }

    /**
     * Builds the JSON sent to the phone from the current selection and every non-null per-face
     * config, for indices 0 to WATCH_FACE_GA_NAME.length - 1. Faces without a config are simply
     * left out.
     */
    private static String getAllConfigsToString() {
        int selectid = DataCenterHelper.getInstance().getSelectType();
        ArrayList<SingleConfig1> configlist = new ArrayList<SingleConfig1>();
        for (int i = 0; i < ConstValue.WATCH_FACE_GA_NAME.length; i++) {
            SingleConfig1 sf = EventCenter.getConfig(i);
            if (sf != null) {
                configlist.add(sf);
            }
        }
        AllConfigs configs = new AllConfigs(selectid, configlist);
        return AllConfigsParser.toJson(configs);
    }

    /**
     * Packs the JSON for all configs under "WatchFaceConfig" with the action "SendConfigCommand".
     * The send service then passes it to the phone.
     */
    public static void sendWatchFaceConfig(Context context) {
        Log.d("watchface", "Wear sendWatchFaceConfig");
        Bundle typea_data = new Bundle();
        typea_data.putString("WatchFaceConfig", getAllConfigsToString());
        Intent intent = new Intent(context, WatchFaceDataSendService.class);
        intent.putExtras(typea_data);
        intent.setAction("SendConfigCommand");
        WatchFaceDataSendService.startSendData(context, intent);
    }

    /**
     * Tells the phone the watch's shape and whether it runs Wear 2.0.
     */
    public static void sendWatchIsRound(Context context) {
        Intent intent = new Intent(context, WatchFaceDataSendService.class);
        intent.setAction(ConstValue.COMMAND_WATCH_IS_ROUND);
        WatchFaceDataSendService.startSendData(context, intent);
    }

    /**
     * The stored global config JSON and needCampare are passed through to the send service
     * unchanged. getWearWatchFace passes true.
     */
    public static void sendGlobalConfig(Context context, boolean needCampare) {
        Log.d("watchface", "Wear sendGlobalConfig");
        Bundle typea_data = new Bundle();
        typea_data.putString("WatchFaceGlobalConfig",
                DataCenterHelper.getInstance().getGlobalConfigFromSp());
        typea_data.putBoolean("needCampare", needCampare);
        Intent intent = new Intent(context, WatchFaceDataSendService.class);
        intent.putExtras(typea_data);
        intent.setAction("SenGlobalConfigCommand");
        WatchFaceDataSendService.startSendData(context, intent);
    }

    /**
     * The static switch flag is set before the broadcast is sent, so any code that reacts to the
     * switch already sees it as true. The intent carries the target component and a marker showing
     * the phone asked for it.
     */
    private void sendWatchFaceBroadcast(Context context, String packageName, String className) {
        Log.d("watchface", "switch to : " + className);
        Intent intent = new Intent("com.google.android.wearable.watchface.action.SET_WATCH_FACE_PRIVILEGED");
        ComponentName componentName = new ComponentName(packageName,
                className);
        WatchFaceDataCommingListener.setIsSwitchFromPhone(true);
        intent.putExtra("watch_face_component", componentName);
        intent.putExtra("isSwicthFromPhone", true);
        context.sendBroadcast(intent);
    }

    /**
     * Switches only when the list holds exactly one non-null config. The loop counts the non-null
     * entries and keeps the last one in cfg. For example, [null, type 7, null] gives a count of 1
     * and switches to the type-7 component, while two non-null entries switch to nothing.
     */
    private void switchWatchFace(Context context, AllConfigs config) {
        SingleConfig1 cfg = null;
        int counter = 0;
        if (config != null && config.isValid()) {
            for (int i = 0; i < config.getConfigs().size(); i++) {
                if (config.getConfigs().get(i) != null) {
                    cfg = config.getConfigs().get(i);
                    counter += 1;
                }
            }

            if (counter == 1) {
                // The type is recorded before the broadcast, so it is already in the array when
                // the new face reports itself.
                mSwitchIdByPhoneArray.put(cfg.getType(), cfg.getType());
                // Each type number maps to a fixed component in this package. The numbers inside
                // class names do not follow the type numbers, so keep each case exactly as listed.
                // Types without a case take their WATCH_FACE_COMPONENT_NAME entry.
                switch (cfg.getType()) {
                    case 0:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeA.WatchFaceActivityTypeA1");
                        break;
                    case 1:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeA.WatchFaceActivityTypeA2");
                        break;
                    case 2:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeA.WatchFaceActivityTypeA3");
                        break;
                    case 3:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeB.CitrusService");
                        break;
                    case 4:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeB.WatchFaceActivityTypeB2");
                        break;
                    case 5:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeC.WatchFaceActivityTypeC1");
                        break;
                    case 6:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeC.WatchFaceActivityTypeC2");
                        break;
                    case 7:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeD.WatchFaceActivityTypeD1");
                        break;
                    case 8:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeB.DuetService");
                        break;
                    case 9:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeC.FreelancerService");
                        break;
                    case 10:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeA.MinimalistService");
                        break;
                    case 11:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeA.GravityService");
                        break;
                    case 12:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeD.LateralService");
                        break;
                    case 13:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.holiday.HolidayService");
                        break;
                    case 14:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeE.MovementService");
                        break;
                    case 15:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeE.ClockworkService");
                        break;
                    case 16:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeD.IllusionService");
                        break;
                    case 17:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeC.AirfighterService");
                        break;
                    case 18:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeB.TypeB4Service");
                        break;
                    case 19:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeD.D5Service");
                        break;
                    case 20:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeD.D6Service");
                        break;
                    case 21:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeE.MechanismService");
                        break;
                    case 22:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeE.CogsService");
                        break;
                    case 23:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeA.A6Service");
                        break;
                    case 24:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeE.IndustrialService");
                        break;
                    case 25:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeC.PrimeroService");
                        break;
                    case 26:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeA.MatrixService");
                        break;
                    case 27:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeB.DialService");
                        break;
                    case 28:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeC.C6Service");
                        break;
                    case 29 :
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeC.CosmographyService");
                        break;
                    case 30:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeD.TwilightService");
                        break;
                    case 31:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeC.SportService");
                        break;
                    case 32:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeC.UrbanService");
                        break;
                    case 33:
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeC.Urban2Service");
                        break;
                    case 34 :
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeD.June003Service");
                        break;
                    case 35 :
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeD.Watchface35Service");
                        break;
                    
                    case 36 :
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeC.Watchface36Service");
						break;	
                    case 37 :
                       sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                               "com.teltario.wear.watchface.ui.typeA.Watchface46Service");
                       break;
                       
                    case 38 :
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeA.Watchface41Service");
                        break;
                        
                    case 39 :
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeD.Watchface40Service");
                        break;
                        
                    case 40 :
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeE.Watchface42Service");
                        break;
                        
                    case 41 :
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeA.Watchface043Service");
                        break;
                        
                    case 42 :
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeD.Watchface33Service");
                        break;
                        
                    case 43 :
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeA.Watchface044Service");
                        break;
                        
                    case 44 :
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeC.GentService");
                        break;
                    case 45 :
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeD.Watchface50Service");
                        break;
                        
                    case 46 :
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeD.Watchface48Service");
                        break;
                    case 47 :
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeD.SlicesService");
                        break;
                    case 48 :
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeD.GraffitiService");
                        break;
                    case 49 :
                        sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                "com.teltario.wear.watchface.ui.typeA.Watchface32Service");
                        break;
                    default:
                        // A type at or past the end of WATCH_FACE_COMPONENT_NAME gets no
                        // broadcast, so no switch happens.
                        if (cfg.getType() < ConstValue.WATCH_FACE_COMPONENT_NAME.length) {
                            sendWatchFaceBroadcast(context, StaticMethod.getPackageName(context),
                                    ConstValue.WATCH_FACE_COMPONENT_NAME[cfg.getType()]);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Answers the phone's request with two sends: first every per-face config with the current
     * selection, then the global config with needCampare set to true.
     */
    private void getWearWatchFace(Context context) {
        Log.d("watchface", "Wear getWearWatchFace");
        sendWatchFaceConfig(context);
        sendGlobalConfig(context, true);
    }

    /**
     * Copies the weather code, temperature, humidity, UV index and the extra info string into one
     * "senddata" broadcast. The "data" extra names it as weather data.
     */
    private void setWhetherData(Context context, DataMap dataMap) {
    	Log.d("watchface", "Wear setWhetherData");
        Bundle data = new Bundle();
        data.putInt("weather", dataMap.getInt("weather"));
        data.putInt("temperature", dataMap.getInt("temperature"));
        data.putInt("humidity", dataMap.getInt("humidity"));
        data.putInt("UltravioletIndex", dataMap.getInt("UltravioletIndex"));
        data.putString("otherWeatherInfos", dataMap.getString("otherWeatherInfos"));
        Log.d("watchface" , "WatchFaceDataComingListener setWhetherData DATAITEM_WEATHER = "+ dataMap.getInt("weather"));
        Log.d("watchface" , "WatchFaceDataComingListener setWhetherData DATAITEM_TEMPERATURE=" + dataMap.getInt("temperature"));
        Log.d("watchface" , "WatchFaceDataComingListener setWhetherData DATAITEM_HUMIDITY=" + dataMap.getInt("humidity"));
        Log.d("watchface" , "WatchFaceDataComingListener setWhetherData DATAITEM_ULTRAVIOLET_INDEX=" + dataMap.getInt("UltravioletIndex")); 
        Log.d("watchface" , "WatchFaceDataComingListener other weather infos="+ dataMap.getString("otherWeatherInfos"));
        Intent intent = new Intent();
        intent.putExtras(data);
        intent.putExtra("data", "com.teltario.wear.watchface.sendweatherdata");
        intent.setAction("com.teltario.wear.watchface.senddata");
        context.sendBroadcast(intent);
    }

    /**
     * Forwards the missed call count in a "senddata" broadcast, with a "data" extra that names it
     * as missed call data.
     */
    private void setMissedCal(Context context, DataMap dataMap) {
        Log.d("watchface", "Wear setMissedCal");
        Bundle data = new Bundle();
        data.putInt("MissedCall", dataMap.getInt("MissedCall"));
        Log.d("watchface" , "WatchFaceDataComingListener setMissedCal DATAITEM_MISSED_CALL = "+ dataMap.getInt("MissedCall"));
        Intent intent = new Intent();
        intent.putExtra("data", "com.teltario.wear.watchface.sendMissedCall");
        intent.setAction("com.teltario.wear.watchface.senddata");
        intent.putExtras(data);
        context.sendBroadcast(intent);
    }

    /**
     * Forwards the unread mail count under "UnReadEmail", with its own "data" value, in the same
     * kind of broadcast.
     */
    private void setUnreadMail(Context context, DataMap dataMap) {
        Log.d("watchface", "Wear setMissedCal");
        Bundle data = new Bundle();
        data.putInt("UnReadEmail", dataMap.getInt("UnReadEmail"));
        Log.d("watchface" , "WatchFaceDataComingListener setMissedCal DATAITEM_UN_READ_EMAIL = "+ dataMap.getInt("UnReadEmail"));
        Intent intent = new Intent();
        intent.putExtra("data", "com.teltario.wear.watchface.sendUnReadMail");
        intent.setAction("com.teltario.wear.watchface.senddata");
        intent.putExtras(data);
        context.sendBroadcast(intent);
    }

    /**
     * Forwards the phone's battery level and its battery status flag together in one broadcast.
     */
    private void setPhoneBattery(Context context, DataMap dataMap) {
        Log.d("watchface", "Wear setPhoneBattery");
        Bundle data = new Bundle();
        data.putInt("PhoneBattery", dataMap.getInt("PhoneBattery"));
        data.putBoolean("PhoneBatteryStatus", dataMap.getBoolean("PhoneBatteryStatus"));
        Log.d("watchface" , "WatchFaceDataComingListener setPhoneBattery DATAITEM_PHONE_BATTERY = "+ dataMap.getInt("PhoneBattery") + " status=" + dataMap.getBoolean("PhoneBatteryStatus"));
        Intent intent = new Intent();
        intent.putExtra("data", "com.teltario.wear.watchface.sendphonebattery");
        intent.setAction("com.teltario.wear.watchface.senddata");
        intent.putExtras(data);
        context.sendBroadcast(intent);
    }

    /**
     * Forwards the calendar info string. This broadcast alone is limited to this app's package by
     * setPackage.
     */
    private void setCalendarEvent(Context context, DataMap dataMap) {
        Log.d("watchface", "Wear setCalendarEvent");
        Bundle data = new Bundle();
        data.putString("CalendarInfo", dataMap.getString("CalendarInfo"));
        Log.d("watchface" , "WatchFaceDataComingListener setCalendarEvent DATAITEM_CALENDAR_INFO = "+ dataMap.getString("CalendarInfo"));
        Intent intent = new Intent();
        intent.putExtra("data", "com.teltario.wear.watchface.sendcalendarinfo");
        intent.setAction("com.teltario.wear.watchface.senddata");
        intent.putExtras(data);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Runs for the "sendClickMax" message and does nothing beyond asking ActiveModeMgr for full
     * brightness.
     */
    private void handleScreenBrightMsg(Context context) {
        ActiveModeMgr.changeFullBright(context);
    }

    /**
     * Writes the flag to the "hasApplyD3" preferences in mode 0 (private). commit writes before it
     * returns. A null context is ignored.
     */
    public static void saveHasApplyD3onSpecialHoliday(Context context, boolean temp) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("hasApplyD3", 0);
            sp.edit().putBoolean("hasApplyD3Value", temp).commit();
        }
    }

    /**
     * Returns false when the context is null or the flag has never been saved.
     */
    public static boolean getHasApplyD3onSpecialHoliday(Context context) {
        boolean ret = false;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("hasApplyD3", 0);
            ret = sp.getBoolean("hasApplyD3Value", false);
        }
        return ret;
    }

    /**
     * Copies five global settings into every face config that exists, for indices up to
     * WATCH_FACE_GA_NAME.length - 1, and saves each one. Faces with no config are skipped. Saving
     * a type-13 config also works out its holiday index again through saveConfig.
     */
    private void saveGlobalConfigToAllConfig(Context context, GlobalConfig gc) {
        for (int i = 0; i < ConstValue.WATCH_FACE_GA_NAME.length; i++) {
            SingleConfig1 sf = EventCenter.getConfig(i);
            if (sf != null && gc != null) {
                sf.setCTemperature(gc.getCTemperatureValue());
                sf.setWeatherRefreshTime(gc.getWeatherRefreshTime());
                sf.setWearInterActiveTime(gc.getDimAfterTime());
                sf.setIsPeekCardPreviewEnabled(gc.getIsPeekCardPreviewEnabled());
                sf.setIsAutoChange(gc.getIsHolidayTheme());
                saveConfig(context, sf, false);
            }
        }
    }
}
