/*
 * Keeps per-node records for paired devices in a local SQLite database reached through
 * DataBaseHelper: device details in "nodes", string settings in "configs" keyed by node id, module
 * name and key, and favourite watch face ids in "favorite". The typed getters all read through
 * getSetting, which returns either the stored string or the caller's default turned into a string,
 * and then parse that back into the requested type. The typed writers all go through the protected
 * five-argument writeSetting. It inserts or updates the row, can push the value to the node as a
 * data item through TransHelper, and can broadcast a value-change intent. getNodeInfo sends a
 * device-info request to any node it has no row for.
 */
package com.teltario.wear.datalayer.datamanager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.google.android.gms.wearable.DataMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DataManager {
    /**
     * Log tag used by the favourite queries when they catch an SQLiteException.
     */
    private static String TAG = "DataManager";
    public static String PRE_NAME = "watchmanger_config";

    /**
     * Shared instance, created lazily by getInstance and reused by every later call.
     */
    protected static DataManager dataManager;
    protected Context mContext;
    protected DataBaseHelper dataBaseHelper;

    /**
     * Protected so callers obtain the instance through getInstance; the helper is built once here
     * and shared by every query.
     */
    protected DataManager(Context context) {
        mContext = context;
        dataBaseHelper = new DataBaseHelper(context);
    }

    /**
     * One row of the "nodes" table. getNodeInfo fills every field except nodeId, which stays null.
     */
    public static class NodeInfo {
        public String nodeId;
        public String deviceName;
        public String modelName;
        public String mac;
        public int sdkVersion;
        public int fallingSensor;
    }

    /**
     * Asks the given node for its device details by sending it the DATAMANAGER_MSG_GET_DEV_INFO
     * message through TransHelper.
     */
    public static void getDeviceInfo(Context context, String nodeId) {
        TransHelper.sendMessage(context, nodeId, DataManagerConfig.DATAMANAGER_MSG_GET_DEV_INFO);
    }

    /**
     * Passes the application context, so the shared instance holds the application context rather
     * than whatever context the first caller supplied.
     */
    public static DataManager getInstance(Context context) {
        if (dataManager == null) {
            dataManager = new DataManager(context.getApplicationContext());
        }

        return dataManager;
    }

    /**
     * The default goes in as "true" or "false". Boolean.parseBoolean ignores case and returns
     * false for any other stored text.
     */
    public boolean getBooleanSetting(String nodeId,
            String moduleName,
            String key,
            boolean defaultValue) {
        String value = getSetting(nodeId, moduleName, key, String.valueOf(defaultValue));
        return Boolean.parseBoolean(value);
    }

    /**
     * Timestamp text stored in the last_time column of "configs", formatted with the device's
     * default locale.
     */
    protected String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Returns the watch face ids for the node, newest first by the time column. A null cursor or
     * an SQLiteException gives an empty array, and the cursor is closed in every path.
     */
    public int[] getFavoriteId(String nodeId) {
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = db.query("favorite",
                new String[] {"watch_face_id"},
                String.format("%s=?", "node_id"),
                new String[] {nodeId},
                null,
                null,
                "time DESC");

        if (cursor == null) {
            return new int[0];
        }

        try {
            int count = cursor.getCount();
            int[] ids = new int[count];

            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                ids[i] = cursor.getInt(0);
            }

            return ids;
        } catch (SQLiteException ex) {
            Log.e(TAG, "getFavoriteId() got SQLiteException");
            return new int[0];
        } finally {
            cursor.close();
        }
    }

    /**
     * Counts this node's favourite rows. Because setFavorite can add the same id more than once,
     * this counts rows, not distinct ids.
     */
    public int getFavoriteIdCount(String nodeId) {
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = db.query("favorite",
                new String[] {"_id"},
                String.format("%s=?", "node_id"),
                new String[] {nodeId},
                null,
                null,
                "time");

        if (cursor == null) {
            return 0;
        }

        try {
            int count = cursor.getCount();
            return count;
        } catch (SQLiteException ex) {
            Log.e(TAG, "getFavoriteCount() got Exception");
            return 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The default can always be parsed back. A stored value that is not a decimal integer, such as
     * "true", makes parseInt throw NumberFormatException.
     */
    public int getIntSetting(String nodeId,
            String moduleName,
            String key,
            int defaultValue) {
        String value = getSetting(nodeId, moduleName, key, String.valueOf(defaultValue));
        return Integer.parseInt(value);
    }

    /**
     * Same pattern as getIntSetting, with Long.parseLong throwing on non-numeric stored text.
     */
    public long getLongSetting(String nodeId,
            String moduleName,
            String key,
            long defaultValue) {
        String value = getSetting(nodeId, moduleName, key, String.valueOf(defaultValue));
        return Long.parseLong(value);
    }

    public NodeInfo getNodeInfo(String nodeId) {
        NodeInfo ret = null;

        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();

        // The cursor indexes read below follow this projection order: 0 device_name, 1 mode_name,
        // 2 mac, 3 sdk_version, 4 falling_sensor.
        Cursor cursor = db.query("nodes", new String[] {
                        "device_name",
                        "mode_name",
                        "mac",
                        "sdk_version",
                        "falling_sensor"
                },
                "node_id" + " =? ",
                new String[] {nodeId}, null, null, null);

        // Only the first matching row is read.
        if (cursor.moveToFirst()) {
            ret = new NodeInfo();
            ret.deviceName = cursor.getString(0);
            ret.modelName = cursor.getString(1);
            ret.mac = cursor.getString(2);
            ret.sdkVersion = cursor.getInt(3);
            ret.fallingSensor = cursor.getInt(4);
            cursor.close();
        } else {
            // No row yet: the method returns null and also sends a device-info request to the
            // node.
            cursor.close();

            // unknown node: ask it for its device info
            getDeviceInfo(mContext, nodeId);
        }

        return ret;
    }

    /**
     * A null nodeId returns defaultValue without a query. A missing row also yields defaultValue,
     * and a present row yields its first value.
     */
    public String getSetting(String nodeId,
            String moduleName,
            String key,
            String defaultValue) {
        String ret = defaultValue;

        if (nodeId != null) {
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            Cursor cursor = db.query("configs", new String[] {"value"},
                    "node_id" + " =? "
                            + " and " + "module_name" + " =? "
                            + " and " + "key" + " =? ",
                    new String[] {nodeId, moduleName, key}, null, null, null);

            if (cursor.getCount() == 0) {
                cursor.close();
            } else {
                cursor.moveToFirst();
                ret = cursor.getString(0);
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * True when at least one "nodes" row has this id. insertNodeInfo uses it to choose between
     * insert and update.
     */
    public boolean hasNodeInfo(String nodeId) {
        boolean hasNodeId = false;

        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = db.query("nodes",
                new String[] {"node_id"},
                "node_id" + " =? ",
                new String[] {nodeId}, null, null, null);

        hasNodeId = cursor.moveToFirst();

        cursor.close();

        return hasNodeId;
    }

    /**
     * A zero sdkVersion counts as unknown. Calling this for a node with no row also sends a
     * device-info request through getNodeInfo.
     */
    public boolean haveSdkVersion(String nodeId) {
        NodeInfo ret = getNodeInfo(nodeId);
        if (ret != null && ret.sdkVersion != 0) {
            return true;
        }

        return false;
    }

    public void insertNodeInfo(NodeInfo nodeInfo) {
        insertNodeInfo(nodeInfo.nodeId, nodeInfo.deviceName, nodeInfo.modelName,
                nodeInfo.mac,
                nodeInfo.sdkVersion, nodeInfo.fallingSensor);
    }

    /**
     * Works as an upsert: it inserts a new row for an unseen node, otherwise it rewrites every
     * column except node_id on the existing row.
     */
    public void insertNodeInfo(String nodeId, String deviceName,
            String modeName,
            String mac,
            int sdkVersion,
            int fallingSensor) {
        if (!hasNodeInfo(nodeId)) {

            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("node_id", nodeId);
            contentValues.put("device_name", deviceName);
            contentValues.put("mode_name", modeName);
            contentValues.put("mac", mac);
            contentValues.put("sdk_version", sdkVersion);
            contentValues.put("falling_sensor", fallingSensor);

            db.insert("nodes", null, contentValues);
        } else {

            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("device_name", deviceName);
            contentValues.put("mode_name", modeName);
            contentValues.put("mac", mac);
            contentValues.put("sdk_version", sdkVersion);
            contentValues.put("falling_sensor", fallingSensor);

            db.update("nodes", contentValues,
                    "node_id" + " =? ",
                    new String[] {nodeId});

        }
    }

    /**
     * The watch face id is bound as a string argument. The result is true when any row matches the
     * node and id pair.
     */
    public boolean isFavoriteId(String nodeId, int watchFaceId) {
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = db.query("favorite",
                new String[] {"_id"},
                String.format("%s=? AND %s=?",
                        "node_id",
                        "watch_face_id"),
                new String[] {nodeId, String.valueOf(watchFaceId)},
                null,
                null,
                null);

        if (cursor == null) {
            return false;
        }

        try {
            return cursor.getCount() > 0;
        } catch (SQLiteException ex) {
            Log.e(TAG, "isFavoriteId() got Exception");
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * need_sync is stored as the text "true" or "false". The result is true only when the row
     * exists and need_sync is not "true". A missing row gives false.
     */
    public boolean isLocalSetting(String nodeId,
            String moduleName,
            String key) {
        boolean ret = false;

        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = db.query("configs", new String[] {"need_sync"},
                "node_id" + " =? "
                        + " and " + "module_name" + " =? "
                        + " and " + "key" + " =? ",
                new String[] {nodeId, moduleName, key}, null, null, null);

        if (cursor.moveToFirst()) {
            String needSync = cursor.getString(0);
            ret = !Boolean.valueOf(needSync);
        }
        cursor.close();

        return ret;
    }

    /**
     * Reverse lookup listing every node whose setting under moduleName and key equals value
     * exactly as stored text. No ordering is requested.
     */
    public List<String> getNodeIds(String moduleName,
            String key,
            String value) {
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = db.query("configs", new String[] {"node_id"},
                "module_name" + " =? "
                        + " and " + "key" + " =? "
                        + " and " + "value" + " =? ",
                new String[] {moduleName, key, value},
                null,
                null,
                null);

        List<String> nodeIds = new ArrayList<String>();

        while (cursor.moveToNext()) {
            nodeIds.add(cursor.getString(0));
        }

        cursor.close();

        return nodeIds;
    }

    /**
     * Broadcast sent after a stored value changes. Note that the EXTRA_MODELNAME extra carries the
     * module name.
     */
    protected void sendValueChangeBroadcast(String nodeId, String moduleName,
            String key,
            String value) {
        Intent i = new Intent();
        i.setAction(DataManagerConfig.ACTION_VALUE_CHANGE);
        i.putExtra(DataManagerConfig.EXTRA_NODEID, nodeId);
        i.putExtra(DataManagerConfig.EXTRA_MODELNAME, moduleName);
        i.putExtra(DataManagerConfig.EXTRA_KEY, key);
        i.putExtra(DataManagerConfig.EXTRA_VALUE, value);

        mContext.sendBroadcast(i);
    }

    /**
     * Enabling inserts a row stamped with the current epoch milliseconds and returns the new row
     * id from insert. Each enabling call adds a row, even for an id already present. Disabling
     * deletes every row for the node and id pair and returns the number of rows removed.
     */
    public long setFavorite(String nodeId, int watchFaceId, boolean enable) {
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();

        long ret;
        if (enable) {
            ContentValues values = new ContentValues();
            values.put("node_id", nodeId);
            values.put("watch_face_id", watchFaceId);

            Date date = new Date();
            long time = date.getTime();
            values.put("time", time);

            ret = db.insert("favorite", null, values);
        } else {
            ret = db.delete("favorite",
                    String.format("%s=? AND %s=?",
                            "node_id",
                            "watch_face_id"),
                    new String[] {nodeId, String.valueOf(watchFaceId)});
        }

        return ret;
    }

    /**
     * Packs the module, key, value and node id into a DataMap and sends it to that node as a data
     * item at the DATAMANAGER_UPDATE path.
     */
    protected void syncSetting(String nodeId, String moduleName, String key, String value) {
        DataMap dataMap = new DataMap();
        dataMap.putString(DataManagerConfig.MODULE_NAME, moduleName);
        dataMap.putString(DataManagerConfig.KEY_NAME, key);
        dataMap.putString(DataManagerConfig.KEY_VALUE, value);
        dataMap.putString(DataManagerConfig.NODE_NAME, nodeId);
        TransHelper.sendDataItem(mContext, nodeId, DataManagerConfig.DATAMANAGER_UPDATE, dataMap);
    }

    /**
     * The writeLocalSetting overloads pass needSync false, so the value is stored and broadcast
     * but not pushed to the node.
     */
    public void writeLocalSetting(String nodeId,
            String moduleName,
            String key,
            int value) {
        writeSetting(nodeId, moduleName, key, String.valueOf(value), false);
    }

    public void writeLocalSetting(String nodeId,
            String moduleName,
            String key,
            long value) {
        writeSetting(nodeId, moduleName, key, String.valueOf(value), false);
    }

    public void writeLocalSetting(String nodeId, String moduleName,
            String key,
            String value) {
        writeSetting(nodeId, moduleName, key, value, false);
    }

    public void writeLocalSetting(String nodeId,
            String moduleName,
            String key,
            boolean value) {
        writeSetting(nodeId, moduleName, key, String.valueOf(value), false);
    }

    /**
     * The writeSetting overloads pass needSync true, so a changed value is stored, pushed to the
     * node and broadcast.
     */
    public void writeSetting(String nodeId, String moduleName, String key, int value) {
        writeSetting(nodeId, moduleName, key, String.valueOf(value), true);
    }

    public void writeSetting(String nodeId, String moduleName, String key, long value) {
        writeSetting(nodeId, moduleName, key, String.valueOf(value), true);
    }

    public void writeSetting(String nodeId, String moduleName, String key, String value) {
        writeSetting(nodeId, moduleName, key, value, true);
    }

    /**
     * needSync decides both whether the row is marked need_sync and whether the value is pushed to the
     * watch. A null nodeId writes nothing.
     */
    protected void writeSetting(String nodeId, String moduleName, String key, String value,
            boolean needSync) {
        if (nodeId == null)
            return;

        // the phone-side volume option is stored as "volume_option" without a change broadcast
        boolean needBroadcast = true;
        // The key is rewritten before the lookup, so the read, the write, the sync and any
        // broadcast all use "volume_option".
        if ("volume_option_from_phone".equals(key)) {
            key = "volume_option";
            needBroadcast = false;
        }

        // The "" default makes a missing row compare unequal unless value is itself "". In that
        // case nothing is inserted: for example, writing "" to a new key returns here without a
        // row.
        String curValue = getSetting(nodeId, moduleName, key, "");
        // An unchanged value skips the database write and the broadcast but is still re-sent to
        // the node when needSync is true.
        if (curValue.equals(value)) {
            if (needSync) {
                syncSetting(nodeId, moduleName, key, value);
            }
            return;
        }

        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("value", value);
        contentValues.put("last_time", getDateTime());
        contentValues.put("need_sync", String.valueOf(needSync));

        // The update is tried first. A count of zero means no row matched the node, module and
        // key, so the insert below supplies every column.
        int updateNum = db.update("configs", contentValues,
                "node_id" + " =? "
                        + " and " + "module_name" + " =? "
                        + " and " + "key" + " =? ",
                new String[] {nodeId, moduleName, key});

        if (updateNum == 0)// no existing row, insert a new one
        {
            ContentValues contentValues1 = new ContentValues();
            contentValues1.put("node_id", nodeId);
            contentValues1.put("module_name", moduleName);
            contentValues1.put("key", key);
            contentValues1.put("value", value);
            contentValues1.put("last_time", getDateTime());
            contentValues1.put("need_sync", String.valueOf(needSync));

            db.insert("configs", null, contentValues1);
        }

        // Sync and broadcast happen only after the database holds the new value, so receivers that
        // read it back through getSetting see the update.
        if (needSync) {
            syncSetting(nodeId, moduleName, key, value);
        }
        if (needBroadcast) {
            sendValueChangeBroadcast(nodeId, moduleName, key, value);
        }
    }

    /**
     * Stored as "true" or "false", the text that getBooleanSetting parses.
     */
    public void writeSetting(String nodeId, String moduleName,
            String key,
            boolean value) {
        writeSetting(nodeId, moduleName, key, String.valueOf(value), true);
    }
}
