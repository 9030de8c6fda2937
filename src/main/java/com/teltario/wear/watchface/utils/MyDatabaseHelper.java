/*
 * Opens and versions a local SQLite file named "watch.db" that holds one events table. The table
 * stores provider event fields plus an auto-increment local id, a node id, a flag and a sync time.
 * getInstance hands out one helper per process, built on the application context, while the public
 * constructors create independent helpers, as MyEventsDataSource does. The framework calls
 * onCreate when the file has no schema yet and onUpgrade when DATABASE_VERSION rises. An upgrade
 * drops and recreates the table, discarding every stored row.
 */
package com.teltario.wear.watchface.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = MyDatabaseHelper.class.getSimpleName();
    private Context mContext;
    private static MyDatabaseHelper mSingleton = null;


    public static final String DATABASE_NAME = "watch.db";
    public static final int DATABASE_VERSION = 1;


    /**
     * Each index constant is the column's position in CREATE_TABLE_EVENTS and in
     * MyEventsDataSource's allColumns, from 0 for _id to 12 for sync_time. COLUMN_COUNT is the
     * total of 13, so adding a column means updating all of these together.
     */
    public static final int _ID = 0;
    public static final String COLUMN_ID = "_id";

    public static final int NODE_ID = 1;
    public static final String COLUMN_NODE_ID = "node_id";

    public static final int EVENT_ID = 2;
    public static final String COLUMN_EVENT_ID = "event_id";

    public static final int STATUS = 3;
    public static final String COLUMN_STATUS = "status";

    public static final int START_TIME = 4;
    public static final String COLUMN_START_TIME = "start_time";

    public static final int END_TIME = 5;
    public static final String COLUMN_END_TIME = "end_time";

    public static final int DURATION = 6;
    public static final String COLUMN_DURATION = "duration";

    public static final int RRULE = 7;
    public static final String COLUMN_RRULE = "rrule";

    public static final int RDATE = 8;
    public static final String COLUMN_RDATE = "rdate";

    public static final int EXRULE = 9;
    public static final String COLUMN_EXRULE = "exrule";

    public static final int EXDATE = 10;
    public static final String COLUMN_EXDATE = "exdate";

    public static final int FLAG = 11;
    public static final String COLUMN_FLAG = "flag";

    public static final int SYNC_TIME = 12;
    public static final String COLUMN_SYNC_TIME = "sync_time";

    public static final int COLUMN_COUNT = 13;


    public static final String TABLE_EVENTS = "events";


    /**
     * LONG is not a native SQLite type; under SQLite's affinity rules these columns get NUMERIC
     * affinity, which still stores millisecond times as integers. IF NOT EXISTS makes running the
     * statement twice harmless.
     */
    private static final String CREATE_TABLE_EVENTS = "CREATE TABLE IF NOT EXISTS " + TABLE_EVENTS
            + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + COLUMN_NODE_ID + " TEXT,"
            + COLUMN_EVENT_ID + " INTEGER,"
            + COLUMN_STATUS + " INTEGER,"
            + COLUMN_START_TIME + " LONG,"
            + COLUMN_END_TIME + " LONG,"
            + COLUMN_DURATION + " TEXT,"
            + COLUMN_RRULE + " TEXT,"
            + COLUMN_RDATE + " TEXT,"
            + COLUMN_EXRULE + " TEXT,"
            + COLUMN_EXDATE + " TEXT,"
            + COLUMN_FLAG + " INTEGER,"
            + COLUMN_SYNC_TIME + " LONG);";


    /**
     * Uses the fixed name and version; only the four-argument constructor stores the context in
     * mContext.
     */
    public MyDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public MyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    /**
     * Later calls ignore their context argument and return the first helper. Building it on the
     * application context keeps the singleton from holding on to an activity.
     */
    public static synchronized MyDatabaseHelper getInstance(Context context) {
        if (mSingleton == null) {
            mSingleton = new MyDatabaseHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        }
        Log.d(TAG, "getInstance..." + ((mSingleton == null) ? "NULL" : mSingleton));
        return mSingleton;
    }


    /**
     * A failure to create the table is logged and swallowed, so onCreate returns normally and the
     * schema version is recorded even though the table does not exist.
     */
    private void setupAllTables(SQLiteDatabase db) {
        try {
            String createTable = CREATE_TABLE_EVENTS;
            db.execSQL(createTable);
            Log.i(TAG, "Event table was created.");
        } catch (SQLiteException e) {
            Log.e(TAG, "Failed to create tables: " + e.toString());
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "onCreate");
        setupAllTables(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "onUpgrade, old version = " + oldVersion + ", newVersion = " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);

        setupAllTables(db);

    }
}
