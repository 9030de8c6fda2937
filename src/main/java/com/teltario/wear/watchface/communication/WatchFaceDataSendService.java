/*
 * Callers pass an Intent through startSendData, and onHandleIntent dispatches on its action. Each
 * branch builds a DataMap, usually starting from wearMap or shapeMap, and sends it through
 * sendDataItem. The module branches read bytes either from a file path or from an entry of the
 * ModuleManager zip, looked up by the face's file name, and attach them as assets. sendDataItem is
 * also called statically by Communication.
 */
package com.teltario.wear.watchface.communication;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.teltario.wear.app.HandsetApplication;
import com.teltario.wear.app.WearApplication;
import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.teltario.wear.watchface.datacenter.DataCenterHelper;
import com.teltario.wear.watchface.datacenter.WatchFaceConfigDataManager;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigs;
import com.teltario.wear.watchfacedatalayer.watchface.AllConfigsParser;
import com.teltario.wear.watchfacedatalayer.watchface.ConstValue;
import com.teltario.wear.watchfacemodulemgr.utils.StaticMethod;
import com.teltario.wear.watchfacemodulemgr.utils.TimeUtils;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Sends the watch-face traffic under "/watchface/data/" through TransHelper, one intent at a time
 * on the worker thread. On the watch it reports to the phone's WatchFaceDataComingListener; on the
 * phone it sends modules, the module table and phone state to the watch's
 * WatchFaceDataCommingListener. "action.getupdateTableFromPhone" and "action.updateWatchfaceModule"
 * are used on both sides with a side-specific meaning, so the application class tells the side.
 * <p>
 * Data items name their sender in "node_id" on the watch and their target watch ("" for all) on
 * the phone. Each item path gets a last segment that changes on every send, so repeated content
 * still arrives as a change; the listeners strip it.
 */
public class WatchFaceDataSendService extends IntentService {
    private static final String TAG = "WatchFaceDataSend";
    private static final String PATH_PREFIX = "/watchface/data/";

    /**
     * Name the watch stores the module table under, also its entry in the phone's module file.
     */
    private static final String MODULE_UPDATE_TABLE = "module_update_table30";

    public WatchFaceDataSendService() {
        super(WatchFaceDataSendService.class.getSimpleName());
    }

    /**
     * The intent's action selects the branch. IntentService queues the intents and handles them
     * one after another.
     */
    public static void startSendData(Context context, Intent intent) {
        context.startService(intent);
    }

    /**
     * A null or empty node id sends to every node.
     */
    static void sendDataItem(Context context, String nodeId, String name, DataMap dataMap) {
        // For example, "watchIsRound" becomes "/watchface/data/watchIsRound/" followed by
        // System.nanoTime().
        String target = (nodeId == null || nodeId.isEmpty()) ? TransHelper.NODEID_BROADCAST : nodeId;
        TransHelper.sendDataItem(context, target, PATH_PREFIX + name + "/" + System.nanoTime(), dataMap);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        // The side is decided by the application class. Any application that is not
        // HandsetApplication is treated as the watch.
        boolean onPhone = getApplication() instanceof HandsetApplication;
        Log.d(TAG, "action=" + action + " onPhone=" + onPhone);

        switch (action) {
            case ConstValue.COMMAND_SEND_CONFIG: {
                String json = intent.getStringExtra("WatchFaceConfig");
                boolean fromPhone = intent.getBooleanExtra("isSwicthFromPhone", false);
                if (fromPhone) {
                    // The face the phone switched to has now reported itself.
                    AllConfigs configs = AllConfigsParser.parserConfig(json);
                    if (configs != null) {
                        // If the JSON does not parse, the pending entry is left in
                        // mSwitchIdByPhoneArray.
                        WatchFaceDataCommingListener.mSwitchIdByPhoneArray.delete(configs.getCurrentSelection());
                    }
                }
                DataMap map = wearMap();
                map.putString("WatchFaceConfig", json);
                map.putBoolean("isSwicthFromPhone", fromPhone);
                sendDataItem(this, null, "wear/watchfaceconfig", map);
                break;
            }
            case ConstValue.COMMAND_SEND_GLOBAL_CONFIG: {
                DataMap map = wearMap();
                map.putString("WatchFaceGlobalConfig", intent.getStringExtra("WatchFaceGlobalConfig"));
                map.putBoolean("needCampare", intent.getBooleanExtra("needCampare", false));
                sendDataItem(this, null, "global/wear/watchfaceconfig", map);
                break;
            }
            // Both spellings of the action are matched as written. The first maps to the
            // "startcapture" path and the second to "stopcapture".
            case "stratCaptureSpecData":
            case "stopCaptureSpecData": {
                // The phone reads the data-type mask (1 weather, 2 missed call, 4 calendar, ...).
                DataMap map = wearMap();
                map.putInt(ConstValue.TRANSPORT_MODULE_ID, intent.getIntExtra("watchface.intent.action.capture_data_types", 0));
                sendDataItem(this, null, "stratCaptureSpecData".equals(action) ? "startcapture" : "stopcapture", map);
                break;
            }
            case "action.askPhoneLocal":
                sendDataItem(this, null, "askPhoneLocal", wearMap());
                break;
            case "action.askPhoneToRefreshWeather":
                // This is sent as a message, not a data item, so it carries no node id.
                TransHelper.sendMessage(this, PATH_PREFIX + "askPhoneToRefreshWeather");
                break;
            case "action.getupdateTableFromPhone":
                if (onPhone) {
                    sendModuleTable();
                } else {
                    sendDataItem(this, null, "GetUpdateTableFromWearToPhone", wearMap());
                }
                break;
            case "action.updateWatchfaceModule":
                if (onPhone) {
                    sendModule(intent);
                } else {
                    // If "moduleId" is missing, id is -1 and the path ends in
                    // "RequestUpdateWatchfaceModule-1". For id 5 it ends in
                    // "RequestUpdateWatchfaceModule5".
                    int id = intent.getIntExtra("moduleId", -1);
                    DataMap map = shapeMap();
                    map.putInt(ConstValue.TRANSPORT_MODULE_ID, id);
                    sendDataItem(this, null, "RequestUpdateWatchfaceModule" + id, map);
                }
                break;
            case ConstValue.COMMAND_WATCH_IS_ROUND:
                sendDataItem(this, null, "watchIsRound", shapeMap());
                break;
            case "command.send_data_to_phone": {
                // The extras are the bundle the phone's sendDataToPhone reads ("data_type_", ...).
                DataMap map = DataMap.fromBundle(intent.getExtras());
                // The local node id is added on top of the copied extras and overwrites any
                // "node_id" already among them.
                map.putString("node_id", NodesManager.getInstance(this).getLocalNodeId());
                sendDataItem(this, null, "send_data_to_phone", map);
                break;
            }
            case ConstValue.WATCH_FACE_SETTING_PAGE:
                sendDataItem(this, null, "watchface_setting_page", wearMap());
                break;
            case ConstValue.SEND_XMAS_STATUS_TO_PHONE: {
                DataMap map = wearMap();
                map.putBoolean(ConstValue.XMAS_STATUS, TimeUtils.isSpecialHoliday(this));
                sendDataItem(this, null, "replyXmasStatus", map);
                break;
            }
            case ConstValue.REPLY_WEAR_SYSTEM_VERSION: {
                DataMap map = wearMap();
                map.putInt(ConstValue.WEAR_SYSTEM_VERSION, Build.VERSION.SDK_INT);
                sendDataItem(this, null, "replyWearVersion", map);
                break;
            }
            case ConstValue.GLOBAL_ACK_FROM_WEAR:
                sendDataItem(this, null, "global/ack", wearMap());
                break;
            case ConstValue.ACTION_REQUEST_WEAR_MODULE_CACHE_TABLE: {
                DataMap map = wearMap();
                map.putString(ConstValue.CACHE_TABLE, WatchFaceConfigDataManager.getInstance().getModuleCacheList());
                sendDataItem(this, null, "responseWearCacheTable", map);
                break;
            }
            case "watchface.intent.action.send_specific_watchface":
                sendModule(intent);
                break;
            case ConstValue.SEND_TIME_STATUS: {
                DataMap map = new DataMap();
                // These phone-side items build a fresh map, so unlike the wearMap items they carry
                // no "node_id".
                map.putBoolean("IsAutoTime", intent.getBooleanExtra("IsAutoTime", false));
                sendDataItem(this, null, "autoTimeStatus", map);
                break;
            }
            case "watchface.intent.action.send_phone_local": {
                DataMap map = new DataMap();
                map.putString("syncedLocal", intent.getStringExtra("syncedLocal"));
                sendDataItem(this, null, "responsePhoneLocal", map);
                break;
            }
            case ConstValue.REQUEST_WEAR_SYSTEM_VERSION:
                sendDataItem(this, null, "requestWearVersion", new DataMap());
                break;
            default:
                Log.d(TAG, "unknown action " + action);
                break;
        }
    }

    /**
     * Watch items carry the watch's own node id, which the phone files them under.
     */
    private DataMap wearMap() {
        DataMap map = new DataMap();
        map.putString("node_id", NodesManager.getInstance(this).getLocalNodeId());
        return map;
    }

    private DataMap shapeMap() {
        DataMap map = wearMap();
        // The round flag and the Wear 2.0 flag are added after the node id.
        map.putBoolean(ConstValue.TRANSPORT_MODULE_NEED_ROUND, DataCenterHelper.getWatchIsRound());
        map.putBoolean(ConstValue.TRANSPORT_IS_WEAR_20, WearApplication.isWear20());
        return map;
    }

    /**
     * Module files are named after the face's GA name with "ö" as "o", as the watch saves them.
     */
    private static String moduleFileName(int id) {
        // WATCH_FACE_GA_NAME is indexed directly, so id must lie within the array. sendModule
        // checks this before calling.
        return ConstValue.WATCH_FACE_GA_NAME[id].replace("\u00f6", "o") + ".zip";
    }

    /**
     * Reads an entry of the phone's module file, or null when it is not there (yet).
     */
    private byte[] readModuleEntry(String name) throws Exception {
        ModuleManager moduleManager = ModuleManager.getInstance(getApplicationContext());
        // Returns null when the module zip is not loaded yet or has no entry with that name.
        if (moduleManager.getZipRes() == null) {
            return null;
        }
        InputStream in = moduleManager.getZipRes().getInputStream(name);
        if (in == null) {
            return null;
        }
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    private void sendModuleTable() {
        byte[] table = null;
        try {
            table = readModuleEntry(MODULE_UPDATE_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (table == null) {
            Log.d(TAG, "no module table to send");
            return;
        }
        DataMap map = new DataMap();
        map.putAsset("moduleUpdateTable", Asset.createFromBytes(table));
        // The phone app's version code goes along with the table.
        map.putInt(ConstValue.HANDSET_APP_VERSION, StaticMethod.getVersionCode(this));
        sendDataItem(this, null, "ResponseUpdateTableFromPhoneToWear", map);
    }

    /**
     * Sends one module to the watch named in "node_id" (all watches without it). The module is
     * the file at "modulePath", whose name gives the face id, or the "moduleId" entry of the
     * phone's module file.
     */
    private void sendModule(Intent intent) {
        int id = intent.getIntExtra("moduleId", -1);
        String modulePath = intent.getStringExtra("modulePath");
        byte[] data = null;
        try {
            // A module path takes priority over "moduleId", whose value is replaced by the index
            // of the face whose file name matches, ignoring case. A file that matches no face
            // leaves id at -1 and data null, so nothing is sent.
            if (modulePath != null) {
                File file = new File(modulePath);
                id = -1;
                for (int i = 0; i < ConstValue.WATCH_FACE_GA_NAME.length; i++) {
                    if (moduleFileName(i).equalsIgnoreCase(file.getName())) {
                        id = i;
                        break;
                    }
                }
                if (id != -1) {
                    data = Files.readAllBytes(file.toPath());
                }
            } else if (id >= 0 && id < ConstValue.WATCH_FACE_GA_NAME.length) {
                data = readModuleEntry(moduleFileName(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data == null) {
            Log.d(TAG, "no module to send, id=" + id + " path=" + modulePath);
            return;
        }
        String nodeId = intent.getStringExtra("node_id");
        DataMap map = new DataMap();
        map.putString("node_id", nodeId == null ? "" : nodeId);
        map.putInt("moduleId", id);
        // The asset key carries the id, for example "moduleAsset7", and the same node id selects
        // the target watch.
        map.putAsset("moduleAsset" + id, Asset.createFromBytes(data));
        map.putInt(ConstValue.HANDSET_APP_VERSION, StaticMethod.getVersionCode(this));
        sendDataItem(this, nodeId, "ResponseUpdateWatchfaceModule" + id, map);
    }
}
