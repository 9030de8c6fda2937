/*
 * Creates and migrates "setting.db" at schema version 5, using the names from DataBaseContract.
 * onCreate builds the three tables directly in their current layout. onUpgrade brings older files
 * forward with ALTER TABLE and CREATE TABLE IF NOT EXISTS, keeping existing rows instead of
 * dropping tables. All SQL text is assembled from constants once, when the class loads.
 */
package com.teltario.wear.datalayer.datamanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files. Each new step must be
     * added there, and onCreate must already produce the final layout, because fresh installs skip
     * onUpgrade.
     */
    public static final int DATABASE_VERSION = 5;
    public static final String DATABASE_NAME = "setting.db";

    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String INTEGER_PRIMARY_KEY = " INTEGER PRIMARY KEY";
    /**
     * strftime('%s','now') gives whole epoch seconds, and the product is milliseconds with second
     * resolution. For example, 12 seconds past the epoch is stored as 12000.
     */
    private static final String TIMESTAMP = " TIMESTAMP DEFAULT (strftime('%s', 'now') * 1000)";
    private static final String COMMA_SEP = ",";
    /**
     * All six configs columns are TEXT, including need_sync and last_time. There is no primary key
     * or unique constraint, so the table itself does not prevent two rows with the same node,
     * module and key.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + DataBaseContract.DataEntry.TABLE_NAME + " (" +
                    DataBaseContract.DataEntry.COLUMN_NAME_NODEID + TEXT_TYPE + COMMA_SEP +
                    DataBaseContract.DataEntry.COLUMN_NAME_MODULENAME + TEXT_TYPE + COMMA_SEP +
                    DataBaseContract.DataEntry.COLUMN_NAME_KEY + TEXT_TYPE + COMMA_SEP +
                    DataBaseContract.DataEntry.COLUMN_NAME_VAULE + TEXT_TYPE + COMMA_SEP +
                    DataBaseContract.DataEntry.COLUMN_NAME_NEED_SYNC + TEXT_TYPE + COMMA_SEP +
                    DataBaseContract.DataEntry.COLUMN_NAME_TIME + TEXT_TYPE + " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + DataBaseContract.DataEntry.TABLE_NAME;

    private static final String SQL_CREATE_NODE_ENTRIES =
            "CREATE TABLE " + DataBaseContract.NodeEntry.TABLE_NAME + " (" +
                    DataBaseContract.NodeEntry.COLUMN_NAME_NODEID + TEXT_TYPE + COMMA_SEP +
                    DataBaseContract.NodeEntry.COLUMN_NAME_DEVICENAME + TEXT_TYPE + COMMA_SEP +
                    DataBaseContract.NodeEntry.COLUMN_NAME_MODENAME + TEXT_TYPE + COMMA_SEP +
                    DataBaseContract.NodeEntry.COLUMN_NAME_MAC + TEXT_TYPE + COMMA_SEP +
                    DataBaseContract.NodeEntry.COLUMN_SDK_VERSION + TEXT_TYPE + COMMA_SEP +
                    DataBaseContract.NodeEntry.COLUMN_FALLING_SENSOR + INTEGER_TYPE + " )";

    /**
     * IF NOT EXISTS lets onCreate and onUpgrade both run this statement without error when the
     * table already exists.
     */
    private static final String SQL_CREATE_FAVORITE_ENTRIES =
            "CREATE TABLE IF NOT EXISTS " + DataBaseContract.FavoriteEntry.TABLE_NAME + " (" +
                    DataBaseContract.FavoriteEntry.COLUMN_ID + INTEGER_PRIMARY_KEY + COMMA_SEP +
                    DataBaseContract.FavoriteEntry.COLUMN_NODE_ID + TEXT_TYPE + COMMA_SEP +
                    DataBaseContract.FavoriteEntry.COLUMN_WATCH_FACE_ID + INTEGER_TYPE + COMMA_SEP +
                    DataBaseContract.FavoriteEntry.COLUMN_TIME + TIMESTAMP + " )";

    private static final String SQL_DELETE_NODE_ENTRIES =
            "DROP TABLE IF EXISTS " + DataBaseContract.NodeEntry.TABLE_NAME;

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Fresh installs get the version 5 layout in one step; nodes already includes sdk_version and
     * falling_sensor here.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
        db.execSQL(SQL_CREATE_NODE_ENTRIES);
        db.execSQL(SQL_CREATE_FAVORITE_ENTRIES);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(DataBaseHelper.class.getSimpleName(), "onUpgrade() " + oldVersion + " -> " + newVersion);

        // The steps run in sequence rather than as alternatives. From version 2 the file gains
        // sdk_version, then the favorite table, then falling_sensor. From 3 it gains the favorite
        // table and falling_sensor. From 4 it gains only falling_sensor.
        if (oldVersion == 2) {
            db.execSQL("ALTER TABLE " + DataBaseContract.NodeEntry.TABLE_NAME
                    + " ADD COLUMN " + DataBaseContract.NodeEntry.COLUMN_SDK_VERSION + " TEXT");

        }

        // The favorite table first appears at version 4, so any older file needs it created.
        if(oldVersion < 4) {
            db.execSQL(SQL_CREATE_FAVORITE_ENTRIES);
        }

        // Existing rows receive 0 from this DEFAULT. A freshly created nodes table declares the
        // column with no default, so rows inserted there without it hold NULL.
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE " + DataBaseContract.NodeEntry.TABLE_NAME
                    + " ADD COLUMN " + DataBaseContract.NodeEntry.COLUMN_FALLING_SENSOR
                    + " INTEGER DEFAULT 0");
        }
    }
}
