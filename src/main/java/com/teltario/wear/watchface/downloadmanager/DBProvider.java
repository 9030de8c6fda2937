/*
 * Wraps a DBHelper so that each SQLite call gets its database from the helper and catches every
 * exception, logging it and returning a fallback value instead of throwing. Callers can only
 * detect failure from the returned value: null from query and getWritableDatabase, 0 rows from
 * delete and update, and -1 from insert. DownloadCache uses one instance of it for all reads and
 * writes of its cache table.
 */
package com.teltario.wear.watchface.downloadmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBProvider {
    private final DBHelper mCacheDbHelper;
    private final static String TAG = "DBProvider.java";

    public DBProvider(Context context) {
        mCacheDbHelper = new DBHelper(context);
    }

    /**
     * Closes the database returned by the helper's getWritableDatabase. Any error is only logged,
     * so the caller cannot tell whether the close worked.
     */
    public void close() {
        try {
            mCacheDbHelper.getWritableDatabase().close();
        } catch (Exception e) {
            Log.e(TAG, "close db connection!!!");
        }
    }

    /**
     * A null whereClause with null args deletes every row of the table, which is how DownloadCache
     * clears its cache table. Returns the number of rows removed, or 0 if the call threw.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        int result = 0;
        try {
            result = mCacheDbHelper.getWritableDatabase().delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "delete fail:" + e.toString());
        }
        return result;
    }

    /**
     * Returns null instead of throwing when the helper cannot open the database.
     */
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase result = null;
        try {
            result = mCacheDbHelper.getWritableDatabase();
        } catch (Exception e) {
            Log.e(TAG, "getWritableDatabase error:" + e.toString());
        }
        return result;
    }

    /**
     * A null db makes this method open the writable database itself. If that also yields null, the
     * NullPointerException is caught, so the result stays -1, the same value SQLiteDatabase.insert
     * returns on failure.
     */
    public long insert(SQLiteDatabase db, String table, ContentValues values) {
        long result = -1;
        try {
            if(db == null) db = getWritableDatabase();
            result = db.insert(table, null, values);
        } catch (Exception e) {
            Log.e(TAG, "insert error:" + e.toString());
        }
        return result;
    }

    /**
     * Passes a null database, so a failed insert comes back as -1 from the three-argument insert.
     */
    public long insert(String table, ContentValues values) {
        long result = 0;
        try {
            result = insert(null, table, values);
        }catch (Exception e) {
            Log.e(TAG, "insert fail:" + e.toString());
        }
        return result;
    }

    /**
     * Reads through the helper's readable database. The caller owns the returned Cursor and must
     * close it, and gets null if the query threw.
     */
    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy,
                        String having, String orderBy) {
        Cursor result = null;
        try {
            result = mCacheDbHelper.getReadableDatabase().query(
                    table,  // The table to query
                    columns,  // The columns to return
                    selection,  // The columns for the WHERE clause
                    selectionArgs,  // The values for the WHERE clause
                    groupBy,  // The GROUP BY clause
                    having,  // The HAVING clause
                    orderBy  // The sort order
            );
        } catch (Exception e) {
            Log.e(TAG, "query fail:" + e.toString());
        }
        return result;
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int result = 0;
        try {
            result = mCacheDbHelper.getWritableDatabase().update(table, values, whereClause, whereArgs);
        }catch (Exception e) {
            Log.e(TAG, "update fail:" + e.toString());
        }
        return result;
    }
}
