/*
 * SQLite store shared through one process-wide instance from getDB, opened on the application
 * context so no activity is held. getDownloads lists the files in insertion order. getStatus reads
 * the single metadata row with _id 0, which updateStatus writes by replacing it.
 * DownloaderClientMarshaller combines the two to decide whether a download run is needed, and
 * every public method is synchronized on the instance.
 */
package com.teltario.wear.watchface.apkExpansion.downloader.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The expansion files to have (table downloads: file_name, total_bytes, filled by the download
 * service) and the outcome of the last download run (table metadata, one row: status, 0 when all
 * files arrived).
 */
public class DownloadsDB extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "expansion_downloads.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_DOWNLOADS = "downloads";
    private static final String TABLE_METADATA = "metadata";
    private static final String COLUMN_FILE_NAME = "file_name";
    private static final String COLUMN_TOTAL_BYTES = "total_bytes";
    private static final String COLUMN_STATUS = "status";
    /**
     * Status before any download run.
     */
    private static final int STATUS_NONE = -1;

    /**
     * Created on first use under the class lock in getDB and kept for the life of the process.
     */
    private static DownloadsDB mDownloadsDB = null;

    private DownloadsDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DownloadsDB getDB(Context context) {
        if (mDownloadsDB == null) {
            mDownloadsDB = new DownloadsDB(context.getApplicationContext());
        }
        return mDownloadsDB;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // file_name is UNIQUE, so the same file cannot be listed twice. _id autoincrements and
        // gives the list its order.
        db.execSQL("CREATE TABLE " + TABLE_DOWNLOADS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_FILE_NAME + " TEXT UNIQUE, " + COLUMN_TOTAL_BYTES + " INTEGER)");
        // _id is a plain key here because updateStatus only ever writes row 0.
        db.execSQL("CREATE TABLE " + TABLE_METADATA + " (_id INTEGER PRIMARY KEY, " + COLUMN_STATUS + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Null when the table lists no file.
     */
    public synchronized DownloadInfo[] getDownloads() {
        Cursor cursor = getReadableDatabase().query(TABLE_DOWNLOADS,
                new String[]{COLUMN_FILE_NAME, COLUMN_TOTAL_BYTES}, null, null, null, null, "_id");
        try {
            // An empty table returns null rather than an empty array, so callers must check for
            // null.
            if (cursor.getCount() == 0) {
                return null;
            }
            DownloadInfo[] downloads = new DownloadInfo[cursor.getCount()];
            // The cursor starts before the first row, so the first moveToNext reaches it; i and
            // the cursor advance together.
            for (int i = 0; cursor.moveToNext(); i++) {
                downloads[i] = new DownloadInfo(cursor.getString(0), cursor.getLong(1));
            }
            return downloads;
        } finally {
            cursor.close();
        }
    }

    public synchronized int getStatus() {
        Cursor cursor = getReadableDatabase().query(TABLE_METADATA, new String[]{COLUMN_STATUS},
                "_id = ?", new String[]{"0"}, null, null, null);
        try {
            // With no row yet, STATUS_NONE is returned, so a fresh database never reads as
            // success.
            return cursor.moveToFirst() ? cursor.getInt(0) : STATUS_NONE;
        } finally {
            cursor.close();
        }
    }

    public synchronized void updateStatus(int status) {
        ContentValues values = new ContentValues();
        values.put("_id", 0);
        values.put(COLUMN_STATUS, status);
        // CONFLICT_REPLACE overwrites row 0 when it exists and inserts it otherwise, so the table
        // never holds more than one row.
        getWritableDatabase().insertWithOnConflict(TABLE_METADATA, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
