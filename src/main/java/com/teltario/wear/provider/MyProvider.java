/*
 * Exposes one SQLite table, "events", through the content-provider interface under the authority
 * declared below. Each operation resolves the incoming URI with a shared static UriMatcher and
 * runs the matching call on the database from the helper set up in onCreate. It then tells the
 * content resolver that the URI changed, so registered observers and cursors can reload. Bulk
 * inserts run inside a transaction. insert, update and delete log and swallow the
 * IllegalArgumentException raised for an unmatched URI and return null or 0 instead of passing it
 * to the caller.
 */
package com.teltario.wear.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.teltario.wear.watchface.utils.MyDatabaseHelper;

public class MyProvider extends ContentProvider {
    private static final String TAG = MyProvider.class.getSimpleName();

    public static final String AUTHORITY = "com.teltario.wear.provider";

    /**
     * Shared by every instance and filled once by the static block; match() returns NO_MATCH (-1)
     * for any URI it has no pattern for.
     */
    private static final UriMatcher mURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static final int DB_TASK_INSERT_ID = 0;
    public static final int DB_TASK_DELETE_ID = 1;
    public static final int DB_TASK_UPDATE_ID = 2;
    public static final int DB_TASK_QUERY_ID = 3;
    public static final int DB_TASK_QUERY_LAST_ID = 4;

    private static final int EVENT = 100;
    private static final int EVENT_ID = 101;

    static {
        mURIMatcher.addURI(AUTHORITY, "event", EVENT);
    }

    /**
     * Single-bit masks meant to be OR-ed together: a value with both set is 3, and (flags &
     * FLAG_BIT_ALREADY_UPDATED) != 0 tests the second bit alone.
     */
    public static final int FLAG_BIT_FROM_CLOUD = (1 << 0);
    public static final int FLAG_BIT_ALREADY_UPDATED = (1 << 1);

    /**
     * Assigned in onCreate, which the platform runs before any other provider call; every data
     * method dereferences it.
     */
    private MyDatabaseHelper myDbHelper = null;

    /**
     * Inserts each ContentValues into "events" and returns how many inserts produced a row id. A
     * failing insert throws out of insertOrThrow, and the finally block then ends the transaction
     * without it being marked successful, so the pending inserts roll back. An unmatched URI
     * inserts nothing and returns 0.
     */
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int rowIDs = 0;
        long nRowId = 0;

        SQLiteDatabase db2 = this.myDbHelper.getWritableDatabase();
        int table = mURIMatcher.match(uri);
        Log.d(TAG, "bulkInsert..., match = " + table);
        switch (table) {
            case EVENT:
                try {
                    db2.beginTransaction();
                    for (ContentValues value : values) {
                        if (table == EVENT) {
                            nRowId = db2.insertOrThrow("events", null, value);
                        }
                        // If another thread is waiting for the database, this commits what has
                        // been inserted so far and begins a new transaction, so a later failure
                        // rolls back only the rows after the last yield.
                        db2.yieldIfContendedSafely();
                        Log.d(TAG, "inserted, nRowId = " + nRowId);
                        if (nRowId != -1) {
                            rowIDs++;
                        }
                    }
                    // Must come before endTransaction in the finally block; otherwise
                    // endTransaction rolls back every insert.
                    db2.setTransactionSuccessful();
                    // One notification covers the whole batch rather than one per row.
                    getContext().getContentResolver().notifyChange(uri, null);
                } finally {
                    db2.endTransaction();
                }
                break;
            default:
                Log.d(TAG, "Not a valid Uri. Do nothing!");
                break;
        }
        return rowIDs;
    }

    /**
     * Deletes the rows matching selection and returns the count; per SQLiteDatabase.delete, a null
     * selection deletes every row. The change notification is sent even when the count is 0.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.myDbHelper.getWritableDatabase();
        int retCount = 0;
        try {
            switch (mURIMatcher.match(uri)) {
                case EVENT:
                    retCount = db.delete("events", selection, selectionArgs);
                    Log.d(TAG, "delete event done, count = " + retCount);
                    break;
                default:
                    throw new IllegalArgumentException("Cannot delete with URI: " + uri);
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "Not a valid Uri: " + e);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return retCount;
    }

    public String getType(Uri uri) {
        return null;
    }

    /**
     * Returns the event URI with the new row id appended, e.g. .../event/7 for row 7. Observers
     * are notified on that id URI only when db.insert did not report failure with -1.
     */
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = this.myDbHelper.getWritableDatabase();
        Log.d(TAG, "insert..." + values.toString());

        Uri uResult = null;
        long rowId = -1;

        try {
            switch (mURIMatcher.match(uri)) {
                case EVENT:
                    rowId = db.insert("events", null, values);
                    uResult = ContentUris.withAppendedId(uri, rowId);
                    Log.d(TAG, "inserted profile done, rowId = " + rowId);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "Not a valid Uri. " + e);
        }
        if (rowId != -1) {
            getContext().getContentResolver().notifyChange(uResult, null);
        }

        return uResult;
    }

    /**
     * Opening the database here runs any create or upgrade step in the helper during provider
     * start-up rather than on the first query or write; returning true reports a successful load.
     */
    public boolean onCreate() {
        this.myDbHelper = MyDatabaseHelper.getInstance(getContext());
        this.myDbHelper.getReadableDatabase();
        return true;
    }

    /**
     * Builds the query over "events" with SQLiteQueryBuilder and registers the returned cursor for
     * change notifications on the requested URI. A later notifyChange from the write methods then
     * lets whoever holds the cursor reload.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        try {
            int table = mURIMatcher.match(uri);
            Log.d(TAG, "uri: " + uri.toString() + ", selection = " + selection);

            switch (table) {
                case EVENT:
                case EVENT_ID:
                    builder.setTables("events");
                    break;
                default:
                    throw new IllegalArgumentException("Cannot query with URI: " + uri);
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, e.toString());
        }

        SQLiteDatabase db = this.myDbHelper.getReadableDatabase();
        Cursor qCursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (qCursor == null) {
            Log.e(TAG, "query failed");
        } else {
            Log.d(TAG, "query done!");
            qCursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return qCursor;
    }

    /**
     * Applies values to the rows matching selection and returns the count; the notification is
     * sent only when at least one row changed, and the last path segment is read only for the log
     * line.
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.myDbHelper.getWritableDatabase();
        Log.d(TAG, "Update uri = "+uri.toString()+", where = "+selection);
        int table = 0;
        int retCount = 0;
        try {
            table = mURIMatcher.match(uri);
            switch (table) {
                case EVENT:
                case EVENT_ID:
                    retCount = db.update("events", values, selection, selectionArgs);
                    Log.d(TAG, "updated event done, count = " + retCount);
                    break;
                default:
                    throw new IllegalArgumentException("Cannot update with URI: " + uri);
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "Not a valid Uri. " + e);
        }

        if (retCount > 0) {
            String sId = uri.getLastPathSegment();
            Log.d(TAG, "*** notifyChange() id: " + (sId == null ? "null" : sId) + ", url: " + uri);
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return retCount;
    }
}
