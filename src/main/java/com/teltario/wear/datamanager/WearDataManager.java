/*
 * Stores the watch's settings as text under module/key in one SharedPreferences file and reports
 * each change. Reads go straight to the preferences. Every write goes through the private
 * writeSetting, which skips unchanged values, commits, optionally sends the value to the phone as
 * a data item, and then broadcasts ACTION_VALUE_CHANGE. Values received from the phone use the
 * local path so they are not sent back.
 */
package com.teltario.wear.datamanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.teltario.wear.datalayer.datamanager.DataManagerConfig;
import com.teltario.wear.datalayer.datamanager.TransHelper;
import com.teltario.wear.datalayer.nodesmanager.NodesManager;
import com.google.android.gms.wearable.DataMap;

/**
 * The watch's settings, the counterpart of the phone's DataManager. Values are stored as text in
 * shared preferences. The watch pairs with one phone, and its callers name a setting by the
 * watch's own node id, the phone's node id or "node_to_all" alike, so a value is kept per module
 * and key; the node id only travels in the change broadcast. A synced write goes to the phone on
 * /datamanager/dataitem/wear_update under this watch's node id, which is the id the phone keeps
 * this watch's settings under.
 */
public class WearDataManager {
    private static final String PREF_NAME = "wear_data_manager";

    /**
     * Shared instance created on the first getInstance and kept for the life of the process.
     */
    private static WearDataManager wearDataManager;
    private final Context mContext;
    private final SharedPreferences mPreferences;

    private WearDataManager(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the application context, so an Activity passed in is not held by the shared instance.
     */
    public static WearDataManager getInstance(Context context) {
        if (wearDataManager == null) {
            wearDataManager = new WearDataManager(context.getApplicationContext());
        }
        return wearDataManager;
    }

    private static String prefKey(String moduleName, String key) {
        // E.g. module a and key b give the preference key a/b; the node id plays no part.
        return moduleName + "/" + key;
    }

    /**
     * Only a stored "true" (any case) reads as true.
     */
    public boolean getBooleanSetting(String nodeId, String moduleName, String key, boolean defaultValue) {
        // The default is turned into text and parsed back, so it is returned unchanged when
        // nothing is stored.
        return Boolean.parseBoolean(getSetting(nodeId, moduleName, key, String.valueOf(defaultValue)));
    }

    /**
     * Throws NumberFormatException if the stored text is not a valid int.
     */
    public int getIntSetting(String nodeId, String moduleName, String key, int defaultValue) {
        return Integer.parseInt(getSetting(nodeId, moduleName, key, String.valueOf(defaultValue)));
    }

    public String getSetting(String nodeId, String moduleName, String key, String defaultValue) {
        return mPreferences.getString(prefKey(moduleName, key), defaultValue);
    }

    /**
     * Stores and broadcasts without sending to the phone; used for values the phone sent.
     */
    public void writeLocalSetting(String nodeId, String moduleName, String key, String value) {
        writeSetting(nodeId, moduleName, key, value, false);
    }

    /**
     * The typed overloads store the value's text form and always sync it to the phone.
     */
    public void writeSetting(String nodeId, String moduleName, String key, boolean value) {
        writeSetting(nodeId, moduleName, key, String.valueOf(value), true);
    }

    public void writeSetting(String nodeId, String moduleName, String key, int value) {
        writeSetting(nodeId, moduleName, key, String.valueOf(value), true);
    }

    public void writeSetting(String nodeId, String moduleName, String key, String value) {
        writeSetting(nodeId, moduleName, key, value, true);
    }

    /**
     * As in DataManager: an unchanged value is not written or broadcast, but a synced write still
     * sends it again. The value is stored before it is sent, so a read after the send sees it.
     */
    private void writeSetting(String nodeId, String moduleName, String key, String value, boolean sync) {
        // A missing key reads as "", so writing "" to an unset key counts as unchanged: nothing is
        // stored or broadcast, though a synced write still sends it.
        String curValue = getSetting(nodeId, moduleName, key, "");
        if (curValue.equals(value)) {
            if (sync) {
                syncSetting(moduleName, key, value);
            }
            return;
        }

        // commit rather than apply finishes the write before returning, so a receiver of the
        // broadcast below that reads the setting sees the new value.
        mPreferences.edit().putString(prefKey(moduleName, key), value).commit();

        if (sync) {
            syncSetting(moduleName, key, value);
        }
        // The broadcast follows only a real change and carries the caller's node id, not the local
        // one.
        sendValueChangeBroadcast(nodeId, moduleName, key, value);
    }

    /**
     * Same map as DataManager.syncSetting, read by the phone's DataManagerDataCommingListener.
     */
    private void syncSetting(String moduleName, String key, String value) {
        DataMap dataMap = new DataMap();
        dataMap.putString(DataManagerConfig.MODULE_NAME, moduleName);
        dataMap.putString(DataManagerConfig.KEY_NAME, key);
        dataMap.putString(DataManagerConfig.KEY_VALUE, value);
        // The node id sent is always this watch's own, whatever id the caller wrote under.
        dataMap.putString(DataManagerConfig.NODE_NAME, NodesManager.getInstance(mContext).getLocalNodeId());
        TransHelper.sendDataItemToAll(mContext, DataManagerConfig.DATAMANAGER_WEAR_UPDATE, dataMap);
    }

    /**
     * Receivers read the four extras named in DataManagerConfig.
     */
    private void sendValueChangeBroadcast(String nodeId, String moduleName, String key, String value) {
        Intent i = new Intent(DataManagerConfig.ACTION_VALUE_CHANGE);
        i.putExtra(DataManagerConfig.EXTRA_NODEID, nodeId);
        // The module name travels in the extra named EXTRA_MODELNAME.
        i.putExtra(DataManagerConfig.EXTRA_MODELNAME, moduleName);
        i.putExtra(DataManagerConfig.EXTRA_KEY, key);
        i.putExtra(DataManagerConfig.EXTRA_VALUE, value);
        mContext.sendBroadcast(i);
    }
}
