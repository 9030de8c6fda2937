package com.teltario.wear.watchface.dataprocess.userTask.WeatherHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Look-up tables of the air-quality code: AIR_SITE (measuring sites of the air-quality feed, read
 * by StaticMethod) and cityid_accu2sinaid (city ids and their url-encoded names, read by
 * AirParser). Both start empty; their rows are data the app is given.
 */
public class DBSearchHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "weather_search.db";
    private static final int DATABASE_VERSION = 1;
    private static DBSearchHelper mInstance = null;
    private SQLiteDatabase mDatabase = null;

    private DBSearchHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DBSearchHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBSearchHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS AIR_SITE (SiteCode TEXT, SiteName TEXT, Lat TEXT, Lon TEXT, "
                + "SiteOrder INTEGER, CityNameLocal TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS cityid_accu2sinaid (accucityid TEXT, cityname TEXT, "
                + "sinacityid TEXT, cityurlencode TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void open() {
        if (!isSQLiteDatabaseOpen()) {
            mDatabase = getWritableDatabase();
        }
    }

    public boolean isSQLiteDatabaseOpen() {
        return mDatabase != null && mDatabase.isOpen();
    }

    /**
     * SQLiteDatabase.query with the same arguments; opens the database first if needed.
     */
    public Cursor findList(boolean distinct, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        open();
        return mDatabase.query(distinct, table, columns, selection, selectionArgs, groupBy, having,
                orderBy, limit);
    }
}
