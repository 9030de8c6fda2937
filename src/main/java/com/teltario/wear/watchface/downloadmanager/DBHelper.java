/*
 * Creates and versions the SQLite database that holds the download cache table and the CDN task
 * table, both built from the column constants in ConstantValue. Before it creates the tables,
 * onCreate checks sqlite_master for the cache table and, if the table is absent, calls
 * DownloadCache's deleteAllFileInCacheDB. onUpgrade and onDowngrade both call dropAllTable, which
 * makes the same call, drops every table listed by getTableList and then reruns onCreate. As a
 * result, any version change leaves an empty schema.
 */
package com.teltario.wear.watchface.downloadmanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = "SQLiteOpenHelper";
    private static final boolean DBG = MyLog.DBG;

    /**
     * SQLiteOpenHelper opens the database lazily and, on first access, calls onCreate for a new
     * file, or onUpgrade or onDowngrade when the stored version differs from DATABASE_VERSION.
     */
    public DBHelper(Context context) {
        super(context, ConstantValue.DATABASE_NAME, null, ConstantValue.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // On a new file, and after dropAllTable, the cache table is absent, so the cleanup runs in
        // those paths.
        final boolean isExist = isExistTable(db);
        Log.d(TAG, "onCreate isExist:" + isExist);
        if (!isExist) {
            DownloadCache.getCacheInstance().deleteAllFileInCacheDB();
        }

        // IF NOT EXISTS makes a second run harmless. SQLite assigns column affinity from the
        // declared types: long integer gets INTEGER affinity and boolean gets NUMERIC affinity.
        db.execSQL("Create table if not exists " + ConstantValue.CACHE_TABLE + "("
                   + ConstantValue.CACHE_ID + " integer primary key autoincrement,"
                   + ConstantValue.CACHE_URL_SRC + " text,"
                   + ConstantValue.CACHE_FILE_PATH + " text,"
                   + ConstantValue.CACHE_FILE_SIZE + " long integer,"
                   + ConstantValue.CACHE_REQUEST_COUNTER + " integer,"
                   + ConstantValue.CACHE_LAST_MODIFY_DATE + " text,"
                   + ConstantValue.CACHE_STORAGE_TYPE + " integer,"
                   + ConstantValue.CACHE_INDEX + " text,"
                   + ConstantValue.CACHE_COPY_SUCCESS + " boolean,"
                   + ConstantValue.CACHE_FILE_NAME + " text,"
                   + ConstantValue.CACHE_DEST_PATH + " text,"
                   + ConstantValue.CACHE_FILE_MD5 + " text"
                   + " );");

        /* CDN table */
        db.execSQL("Create table if not exists " + ConstantValue.CDN_TASK_TABLE + "("
                   + ConstantValue.CDN_ID + " integer primary key autoincrement,"
                   + ConstantValue.CDN_TASK_ID + " text,"
                   + ConstantValue.CDN_TASK_STATUS + " integer,"
                   + ConstantValue.CDN_TASK_FILE_SRC_PATH + " text,"
                   + ConstantValue.CDN_TASK_FILE_TMP_PATH + " text,"
                   + ConstantValue.CDN_TASK_FILE_DST_PATH + " text,"
                   + ConstantValue.CDN_TASK_FILE_SIZE + " long integer,"
                   + ConstantValue.CDN_TASK_FILE_NAME + " text,"
                   + ConstantValue.CDN_TASK_PROGRESS + " long integer,"
                   + ConstantValue.CDN_TASK_NET_TYPE + " integer,"
                   + ConstantValue.CDN_TASK_IS_SHOW_NOTIFICATION + " integer"
                   + " );");
    }

    private boolean isExistTable(SQLiteDatabase db) {
        // Counts sqlite_master rows of type table that have the cache table's name; a query error
        // or an empty cursor gives false.
        String sql = "select count(*) as c from Sqlite_master  where type ='table' and name ='"
                        + ConstantValue.CACHE_TABLE.trim() + "' ";
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "isExistTable Exception:" + e.toString());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (DBG) {
            Log.d(TAG, "onUpgrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
        }
        // Dropping before recreating discards every row in both tables on any upgrade.
        dropAllTable(db);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (DBG) {
            Log.d(TAG, "onDowngrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
        }
        dropAllTable(db);
        onCreate(db);
    }

    private void dropAllTable(SQLiteDatabase db) {
        // This runs before the tables are dropped; onCreate then finds no cache table and makes
        // the same call again.
        DownloadCache.getCacheInstance().deleteAllFileInCacheDB();

        ArrayList<String> tableList = getTableList();
        if (DBG) {
            Log.d(TAG, "dropAllTable mTableList.size():" + tableList.size());
        }
        for (int i = 0; i < tableList.size(); i ++) {
            String tableName = tableList.get(i);
            if (DBG) {
                Log.d(TAG, "dropAllTable tableName:" + tableName);
            }
            db.execSQL(" DROP TABLE IF EXISTS " + tableName);
        }
    }

    /**
     * These are the tables dropAllTable removes. A table added to onCreate must also be listed
     * here, or it survives a version change and IF NOT EXISTS keeps its old columns.
     */
    private ArrayList<String> getTableList() {
        ArrayList<String> tableList = new ArrayList<String>();
        tableList.add(ConstantValue.CACHE_TABLE);
        tableList.add(ConstantValue.CDN_TASK_TABLE);
        return tableList;
    }
}
