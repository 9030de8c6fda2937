/*
 * Table and column names for the SQLite settings database built by DataBaseHelper. DataEntry
 * describes a configs table of per-node, per-module key/value rows. NodeEntry describes a nodes
 * table of device details, and FavoriteEntry a favorite table. The strings here are the names
 * stored in existing database files, so changing one changes the schema that queries expect.
 */
package com.teltario.wear.datalayer.datamanager;

import android.provider.BaseColumns;

public final class DataBaseContract {
    public DataBaseContract() {
    }

    /**
     * BaseColumns only adds the _ID and _COUNT name constants; the helper's CREATE statement for
     * this table, like the one for nodes, declares no _id column.
     */
    public static abstract class DataEntry implements BaseColumns {
        public static final String TABLE_NAME = "configs";
        public static final String COLUMN_NAME_NODEID = "node_id";
        public static final String COLUMN_NAME_MODULENAME = "module_name";
        public static final String COLUMN_NAME_KEY = "key";
        /**
         * The constant's spelling differs from its value; the column in the database is "value".
         */
        public static final String COLUMN_NAME_VAULE = "value";
        public static final String COLUMN_NAME_NEED_SYNC = "need_sync";
        public static final String COLUMN_NAME_TIME = "last_time";
    }

    public static abstract class NodeEntry implements BaseColumns {
        public static final String TABLE_NAME = "nodes";
        public static final String COLUMN_NAME_NODEID = "node_id";
        public static final String COLUMN_NAME_DEVICENAME = "device_name";
        public static final String COLUMN_NAME_MODENAME = "mode_name";
        public static final String COLUMN_NAME_MAC = "mac";
        public static final String COLUMN_SDK_VERSION = "sdk_version";
        public static final String COLUMN_FALLING_SENSOR = "falling_sensor";
    }

    /**
     * Does not implement BaseColumns, so it declares its own "_id" column name, which the helper
     * makes the integer primary key.
     */
    public static abstract class FavoriteEntry {
        public static final String TABLE_NAME = "favorite";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_NODE_ID = "node_id";
        public static final String COLUMN_WATCH_FACE_ID = "watch_face_id";
        public static final String COLUMN_TIME = "time";
    }
}
