/*
 * Caches downloaded files keyed by source URL, using one SQLite table through DBProvider to record
 * each file's path, size, last-modified stamp, storage type, request counter and SHA-512 hash.
 * initCache sets up a single shared instance; after that, saveFileToCache records a finished
 * download and getCacheFilePath looks it up again. Files up to MAM_CACHE_FILE_SIZE are copied into
 * a cache folder under their task id, and the folder is trimmed by lowest request count once it
 * grows past MAX_USABLE_CACHE_SIZE. Larger files are only recorded at their download path. Writes
 * run as tasks on one single-thread executor, so they happen one at a time in queue order, while
 * getCacheFilePath queries on the caller's thread.
 */
package com.teltario.wear.watchface.downloadmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadCache {
    private final static String TAG = "DownloadAndUploadCache";
    /**
     * Compared against sizes already divided by 1000, so the cut-off is 20480 thousand-byte units,
     * about 20.5 million bytes. Files at or below it are copied into cacheDir; larger ones stay at
     * their download path.
     */
    private final static long MAM_CACHE_FILE_SIZE = 20 * 1024;//20M bytes
    /**
     * Trimming starts when getFolderSize(cacheDir) reaches this value, in the same divided-by-1000
     * units.
     */
    private final static long MAX_USABLE_CACHE_SIZE = 100 * 1024;//100M bytes
    /**
     * Trimming removes entries until the amount deleted exceeds the folder size minus this value.
     */
    private final static long MIN_USABLE_CACHE_SIZE = 50 * 1024;//50M bytes
    /**
     * Eagerly built single instance. It has no database, executor or folder until initCache runs.
     */
    private static final DownloadCache mDownloadAndUploadCache = new DownloadCache();
    private Context mContext = null;
    private File cacheDir;
    private DBProvider mDBProvider = null;
    /**
     * Has a single thread, so every queued save, counter update and delete runs one after another
     * in the order it was submitted.
     */
    private ExecutorService executorService;

    public static DownloadCache getCacheInstance() {
        return mDownloadAndUploadCache;
    }

    private DownloadCache() {
        //do nothing
    }

    /**
     * Must run before the other public methods, since they use the provider and executor set here.
     */
    public void initCache(Context context){
        mContext = context;
        mDBProvider = new DBProvider(mContext);
        // The executor is created before createCacheDir because that method may queue a
        // DeleteCacheDB task on it.
        executorService = Executors.newSingleThreadExecutor();
        createCacheDir();
    }

    /**
     * Closing is skipped when initCache never ran.
     */
    public void closeDb(){
        if(mDBProvider != null) {
            try {
                mDBProvider.close();
            } catch(Exception e) {
                Log.e(TAG, "closeDb exception!");
            }
        }
    }

    /**
     * Finds the row for src_url with the requested storage type. It returns that row's file path
     * and hash only when the file still exists and last_modify_date is non-empty and equals the
     * stored stamp; otherwise the result's fields stay null. For example, a stored stamp "A"
     * looked up with "A" gives a hit and queues a counter bump, while a lookup with "B" gives an
     * empty result and leaves the row alone.
     */
    public DownloadCacheData getCacheFilePath(String src_url, String last_modify_date, int storageType){
        Log.d(TAG, "getCacheFilePath src_url:" + src_url + " last_modifyDate:" + last_modify_date
                + " storageType:" + storageType);
        DownloadCacheData rawImage = null;
        // A null URL returns null itself, not an empty DownloadCacheData, so callers must handle
        // both forms of a miss.
        if(src_url == null) return rawImage;
        rawImage = new DownloadCacheData();
        Cursor cursor = null;

        String whereClause = "(url_src = ?)";
        String[] whereArgs = {src_url};
        try {
            cursor = mDBProvider.query("download_and_upload_cache_table",
                    ConstantValue.mCols_Cache,
                    whereClause,
                    whereArgs,
                    null,
                    null,
                    null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column positions follow ConstantValue.mCols_Cache: 2 is the copy in
                    // cacheDir, 3 the size in thousand-byte units, 4 the request counter, 5 the
                    // stored stamp, 6 the storage type, 10 the download path and 11 the hash.
                    String cachePath = cursor.getString(2);
                    long fileSize = cursor.getLong(3);
                    int iRequestCounter = cursor.getInt(4);
                    String last_modify_date_db = cursor.getString(5);
                    int type = cursor.getInt(6);
                    String fileMD5 = cursor.getString(11);
                    String destPath = cursor.getString(10);
                    Log.d(TAG, "getCacheFilePath fileSize:" + fileSize + " iRequestCounter:" + iRequestCounter + " type:" + type);
                    Log.d(TAG, "getCacheFilePath last_modify_date:" + last_modify_date_db + " destPath:" + destPath +
                            " fileMD5:" + fileMD5);
                    if (type != storageType) {
                        //one icon and one raw image with same url_src, but type is different. won't reuse raw
                        continue;
                    }
                    // Large entries were never copied, so the lookup checks the original download
                    // path instead of the cache copy.
                    if (fileSize > MAM_CACHE_FILE_SIZE) {
                        File srcFile = new File(destPath);
                        if( ! srcFile.exists()){
                            Log.d(TAG, "getCacheFilePath over MAM_CACHE_FILE_SIZE, !srcFile.exists()");
                            // The file is gone, so the row is deleted on the executor and the
                            // empty result is returned at once.
                            executorService.execute(new UpdateCacheDBTask(src_url, iRequestCounter + 1, false));
                            return rawImage;
                        } else if( (last_modify_date != null)  && (last_modify_date.length() != 0)
                                && last_modify_date.equals(last_modify_date_db)){
                            rawImage.cachePath = destPath;
                            rawImage.md5 = fileMD5;
                            Log.d(TAG, "getCacheFilePath over MAM_CACHE_FILE_SIZE, begin to UpdateCacheDBTask");
                            // A hit raises the row's request counter by one, which keeps it later
                            // in startClearOldFile's least-used-first order.
                            executorService.execute(new UpdateCacheDBTask(src_url, iRequestCounter + 1, true));
                        } else {
                            // The stamp is missing or differs, so the stored file counts as stale.
                            // The row stays until a new save overwrites it.
                            return rawImage;
                        }
                    } else {
                        Log.d(TAG, "cachePath:" + cachePath);
                        File srcFile = new File(cachePath);
                        if( ! srcFile.exists()){
                            Log.d(TAG, "getCacheFilePath !srcFile.exists()");
                            // A copy removed from disk, for example by DeleteAllFileInCacheDB,
                            // makes its row be deleted here on the next lookup.
                            executorService.execute(new UpdateCacheDBTask(src_url, iRequestCounter + 1, false));
                            return rawImage;
                        } else if( (last_modify_date != null)  && (last_modify_date.length() != 0)
                                && last_modify_date.equals(last_modify_date_db)){
                            //need to consider multi-thread case
                            rawImage.cachePath = cachePath;
                            rawImage.md5 = fileMD5;
                            Log.d(TAG, "getCacheFilePath begin to UpdateCacheDBTask");
                            executorService.execute(new UpdateCacheDBTask(src_url, iRequestCounter + 1, true));
                        } else {
                            return rawImage;
                        }
                    }
                    // only the first entry of the requested type is used
                    break;
                }
            }
            Log.d(TAG, "getCacheFilePath return to cloud cachePath:"+rawImage.cachePath);
        } catch (Exception e) {
            Log.e(TAG, "Exception:" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rawImage;
    }

    /**
     * Creates the "downloadcache" dir under the app's external files dir when external
     * storage is mounted, otherwise under the internal cache dir.
     * If the dir has to be created, the cache DB is cleared.
     */
    private void createCacheDir() {
        String sExternalSDCard = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sExternalSDCard = "Android" + File.separator + "data" + File.separator
                    +"com.teltario.watchmanager"+ File.separator + "downloadcache";
            try{
                // The subpath is resolved under getExternalFilesDir(null). Any exception switches
                // to the internal cache directory instead.
                this.cacheDir = new File(mContext.getApplicationContext().getExternalFilesDir(null),sExternalSDCard);
            }catch (Exception e){
                sExternalSDCard = mContext.getCacheDir().getAbsolutePath() + File.separator + "downloadcache";
                this.cacheDir = new File(sExternalSDCard);
            }
        } else {
            sExternalSDCard = mContext.getCacheDir().getAbsolutePath() + File.separator
                    + "downloadcache";
            this.cacheDir = new File(sExternalSDCard);
        }
        if (!this.cacheDir.exists()) {
            if (!this.cacheDir.mkdirs()) {
                Log.d(TAG, "mkdirs fail!!!");
            }
            //delete icon and raw image information from cacheDB, but actually the cache file has not been deleted
            executorService.execute(new DeleteCacheDB());
        }
    }

    /**
     * Only queues the work, so the method returns before the file is hashed, recorded or copied.
     */
    public void saveFileToCache(String destPath, String taskId, String url_src, long file_size,
                                String last_modify_date, int storageType, String fileName) {
        executorService.execute(new SaveFileToCacheTask(destPath, taskId, url_src, file_size, last_modify_date, storageType, fileName));
    }

    /**
     * Queues removal of the whole cache folder. The table rows remain, and getCacheFilePath later
     * deletes each one whose file it finds missing.
     */
    public void deleteAllFileInCacheDB() {
        Log.d(TAG, "deleteAllFileInCacheDB");
        executorService.execute(new DeleteAllFileInCacheDB());
    }

    /**
     * Copies srcFile to cachePath in 2048-byte chunks. Errors are only printed, and both streams
     * are closed in finally whether or not the copy finished.
     */
    private void saveCache(File srcFile, String cachePath) {
        Log.d(TAG,"saveCache srcFile: "+srcFile + " cachePath:" + cachePath);
        BufferedInputStream is = null;
        FileOutputStream fos = null;

        try {
            File dstFile = new File(cachePath);
            // Any existing file at the target is removed first, so the copy replaces it instead of
            // writing over its start.
            if(dstFile.exists()){
                if( ! dstFile.delete()) {
                    Log.d(TAG, "delete fail!!!");
                }
            }
            is = new BufferedInputStream(new FileInputStream(srcFile));
            fos = new FileOutputStream(cachePath);
            byte[] buff = new byte[2048];
            int len = -1;
            while ((len = is.read(buff)) != -1) {
                fos.write(buff, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(is != null) {
                try {
                    is.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Frees space when cacheDir holds MAX_USABLE_CACHE_SIZE units or more. It deletes files from
     * the least-requested rows first until more than the excess over MIN_USABLE_CACHE_SIZE is
     * gone, then deletes those rows. Example: a folder size of 110000 gives a target of 110000 -
     * 51200 = 58800; rows sized 30000, 20000 and 10000 add up to 30000, 50000 and then 60000,
     * which exceeds 58800, so those three are removed.
     */
    private void startClearOldFile() {
        long cacheSize = 0;
        try{
            cacheSize = getFolderSize(cacheDir);
        } catch(Exception e){
            Log.e(TAG, "getFolderSize(cacheDir) exception");
            // If the size cannot be measured, nothing is deleted.
            return;
        }
        Log.d(TAG, "startClearOldFile cacheSize:" + cacheSize + " MAX_USABLE_CACHE_SIZE:" + MAX_USABLE_CACHE_SIZE);
        if (cacheSize >= MAX_USABLE_CACHE_SIZE) {
            Log.d(TAG, "startClearOldFile 1");
            long sizeNeedToDelete = cacheSize - MIN_USABLE_CACHE_SIZE;
            long deletedFileSize = 0;
            List<String> sNeedToDelete = new ArrayList<String>();
            try {
                // Ascending request_counter puts the least-requested entries first.
                Cursor cursor = mDBProvider.query("download_and_upload_cache_table",
                        ConstantValue.mCols_Cache,
                        null,
                        null,
                        null,
                        null,
                        "request_counter asc");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String fileSizeString = cursor.getString(3);
                        String src_url = cursor.getString(1);
                        String cachePath = cursor.getString(2);
                        // Rows written by the large-file branch set no file_path, so for them only
                        // the row is removed and the file at dest_path stays.
                        if (cachePath != null) {
                            File srcFile = new File(cachePath);
                            if( ! srcFile.delete()) {
                                Log.d(TAG, "delete fail!!!");
                            }
                        }
                        sNeedToDelete.add(src_url);
                        Log.d(TAG, "startClearOldFile need to delete url_src:" + src_url + " file_size:" + fileSizeString);
                        // file_size was stored already divided by 1000, so this sum is in the same
                        // units as cacheSize.
                        deletedFileSize += Long.parseLong(fileSizeString);
                        if (deletedFileSize > sizeNeedToDelete) {
                            break;
                        }
                    }
                    cursor.close();
                }
                int len = sNeedToDelete.size();
                if (len != 0) {
                    final String whereClause = "(url_src = ?)";
                    // temp joins the URLs with commas for the log line only; the deletes below use
                    // one whereArgs entry per URL.
                    String temp = "";
                    if (len == 1) {
                        temp = sNeedToDelete.get(0);
                    } else {
                        for (int i = 0; i < len - 1; i++) {
                            temp = temp + sNeedToDelete.get(i) + ",";
                        }
                        temp = temp + sNeedToDelete.get(len - 1);
                    }
                    Log.d(TAG, "startClearOldFile need to delete listSize:" + len + " temp:" + temp);
                    for (String url : sNeedToDelete) {
                        String[] whereArgs = {url};
                        mDBProvider.delete("download_and_upload_cache_table",
                                whereClause,
                                whereArgs);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception:" + e.toString());
            }
        }
    }

    /**
     * Adds the length of each plain file, adds the value returned by a recursive call for each
     * subfolder, and divides the total by 1000. If the folder cannot be listed, the exception is
     * caught and 0 is returned.
     */
    private long getFolderSize(File dir) {
        long size = 0;
        long extraSize = 0;
        try{
            File[] fileList = dir.listFiles();
            for(File file: fileList){
                if(file.isDirectory()){
                    extraSize = getFolderSize(file);
                    size += extraSize;
                }else{
                    size += file.length();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return (size /1000);
    }

    /**
     * Usable bytes shifted right by 10, that is, divided by 1024; for example 5,242,880 bytes
     * gives 5120. A null dir gives 0.
     */
    private long getAvailSpace(File dir) {
        long space = 0;
        if (dir != null) {
            space = dir.getUsableSpace();
            space = space >> 10;
        }
        return space;
    }

    /**
     * Records one finished download. Files above MAM_CACHE_FILE_SIZE are hashed and recorded at
     * destPath. Smaller files get cache-folder housekeeping, a row pointing at cacheDir/taskId,
     * and then a copy of the file.
     */
    public class SaveFileToCacheTask implements Runnable {
        private final String destPath;
        private final String taskId;
        private final String url_src;
        private final long file_size;
        private final String last_modify_date;
        private final int storageType;
        private final String fileName;

        public SaveFileToCacheTask(String destPath, String taskId, String url_src,
                                   long file_size, String last_modify_date, int storageType, String fileName) {
            this.destPath = destPath;
            this.url_src = url_src;
            this.file_size = file_size;
            this.last_modify_date = last_modify_date;
            this.storageType = storageType;
            this.fileName = fileName;
            this.taskId = taskId;
        }

        @Override
        public void run() {
            Log.d(TAG, "destPath:" + destPath + " file_size:" + file_size);
            Log.d(TAG, "url_src:" + url_src + " last_modify_date:" + last_modify_date);
            Log.d(TAG, "storageType:" + storageType + " fileName:" + fileName + " taskId:" + taskId);
            // Converts to thousand-byte units: 30,000,000 bytes becomes 30000, which exceeds 20480
            // and takes the large-file branch.
            long fileSize = file_size / 1000;
            //####################### begin to check disk space ###################
            if (fileSize > getAvailSpace(cacheDir)) {
                return;
            }
            File srcFile = new File(destPath);
            // If the downloaded file is already gone, nothing is recorded.
            if (!srcFile.exists()) {
                return;
            }
            try {
                //####################### begin to gen file md5 ###################
                if (fileSize > MAM_CACHE_FILE_SIZE) {
                    String fileMD5 = getFileMD5(destPath);
                    Log.d(TAG, "fileMD5:" + fileMD5);
                    // A null hash means the file could not be read, so nothing is stored.
                    if(fileMD5 == null) return;
                    boolean isFound = false;
                    Cursor cursor = null;
                    String whereClause = "(url_src = ?)";
                    String[] whereArgs = {url_src};
                    // This query only checks whether a row for url_src exists, to choose between
                    // update and insert.
                    cursor = mDBProvider.query("download_and_upload_cache_table",
                                    ConstantValue.mCols_Cache,
                                    whereClause,
                                    whereArgs,
                                    null,
                                    null,
                                    null);
                    if(cursor != null && cursor.moveToNext()) {
                        isFound = true;
                    }
                    if(cursor != null) {
                        cursor.close();
                    }
                    // No file_path is put here, because the large file is used in place through
                    // dest_path.
                    ContentValues values = new ContentValues();
                    values.put("url_src", url_src);
                    values.put("file_size", fileSize);
                    values.put("last_modify_date", last_modify_date);
                    values.put("storage_type", storageType);
                    values.put("file_name", fileName);
                    values.put("dest_path", destPath);
                    values.put("file_md5", fileMD5);
                    Log.d(TAG, "saveFileToCache isFound:" + isFound);
                    if (isFound) {
                        //update
                        Log.d(TAG, "saveFileToCache update md5");
                        int json_update = mDBProvider.update("download_and_upload_cache_table",
                                values,
                                whereClause,
                                whereArgs);
                        if (json_update == 0) {
                            Log.e(TAG, "update md5 db fail");
                        }
                    } else {
                        //insert
                        Log.d(TAG, "saveFileToCache insert md5");
                        long json_insert = mDBProvider.insert("download_and_upload_cache_table", values);
                        if (json_insert < 0) {
                            Log.e(TAG, "insert md5 db fail");
                        }
                    }
                } else {
                    Log.d(TAG, "begin to saveFileToCache");
                    //####################### begin to check cache dir ###################
                    if (cacheDir == null) {
                        createCacheDir();
                    } else if (!cacheDir.exists()) {
                        // A folder recreated here holds none of the files the table points to, so
                        // the table is cleared directly on this thread.
                        if (!cacheDir.mkdirs()) {
                            Log.e(TAG, "cacheDir is not created, return");
                            return;
                        } else {
                            Log.d(TAG, "cacheDir is created, clear cache db");
                            mDBProvider.delete("download_and_upload_cache_table",
                                    null,
                                    null);
                        }
                    } else {
                        // Trimming runs only when the folder already existed, before the new copy
                        // is added.
                        startClearOldFile();
                    }
                    //################ generate file md5 ###########
                    String fileMD5 = getFileMD5(destPath);
                    Log.d(TAG, "else fileMD5:" + fileMD5);
                    if(fileMD5 == null) return;
                    // cacheId is only checked for null, to choose between insert and update.
                    String cacheId = null;
                    Cursor cursor = null;
                    String cachePath = null;
                    String whereClause = "(url_src = ?)";
                    String[] whereArgs = {url_src};
                    cursor = mDBProvider.query("download_and_upload_cache_table",
                                    ConstantValue.mCols_Cache,
                                    whereClause,
                                    whereArgs,
                                    null,
                                    null,
                                    null);
                    if(cursor != null) {
                        while (cursor.moveToNext()) {
                            cacheId = cursor.getString(7);
                            break;
                        }
                    }
                    if(cursor != null) {
                        cursor.close();
                    }
                    // The copy is named by taskId, so two saves with the same taskId write to the
                    // same file.
                    cachePath = cacheDir.getAbsolutePath() + File.separator + taskId;

                    //################ save file cache to cacheDB ###########
                    ContentValues values = new ContentValues();
                    values.put("url_src", url_src);
                    values.put("file_path", cachePath);
                    values.put("file_size", fileSize);
                    values.put("last_modify_date", last_modify_date);
                    values.put("storage_type", storageType);
                    values.put("file_name", fileName);
                    values.put("file_md5", fileMD5);
                    Log.d(TAG, "saveFileToCache last_modify_date: " + last_modify_date + "    cachePath:" + cachePath + "    url_src:" + url_src);
                    // The row is written before the copy, and a failed insert or update returns
                    // early so no file is copied without a row.
                    if (cacheId == null) {
                        Log.d(TAG, "saveFileToCache insert");
                        long result = mDBProvider.insert("download_and_upload_cache_table", values);
                        if (result < 0) {
                            Log.e(TAG, "insert db fail");
                            return;
                        }
                    } else {
                        //####################### update db ###################
                        Log.d(TAG, "saveFileToCache update");
                        int result = mDBProvider.update("download_and_upload_cache_table",
                                values,
                                whereClause,
                                whereArgs);
                        if (result == 0) {
                            Log.e(TAG, "update db fail");
                            return;
                        }
                    }
                    // A copy that fails partway leaves the row in place; getCacheFilePath checks
                    // only that the file exists.
                    saveCache(srcFile, cachePath);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception:" + e.toString());
            }
        }
    }

    /**
     * Runs one table change queued by getCacheFilePath for src_url.
     */
    public class UpdateCacheDBTask implements Runnable {
        private final String src_url;
        private final int iRequestCounter;
        private final boolean isUpdate;

        public UpdateCacheDBTask(String src_url, int iRequestCounter, boolean isUpdate) {
            this.src_url = src_url;
            this.iRequestCounter = iRequestCounter;
            this.isUpdate = isUpdate;
        }

        @Override
        public void run() {
            final String whereClause = "(url_src = ?)";
            String[] whereArgs = {src_url};
            // true writes the new request counter; false deletes every row with this URL, of any
            // storage type.
            if(isUpdate){
                ContentValues values = new ContentValues();
                values.put("request_counter", iRequestCounter);
                int result = mDBProvider.update("download_and_upload_cache_table",
                        values,
                        whereClause,
                        whereArgs);
                if (result == 0) {
                    Log.e(TAG, "GetCacheFilePathTask update db iRequestCounter:" + iRequestCounter);
                }
            } else {
                //delete
                mDBProvider.delete("download_and_upload_cache_table",
                        whereClause,
                        whereArgs);
            }
        }
    }

    /**
     * Empties the whole cache table; files on disk are not touched.
     */
    public class DeleteCacheDB implements Runnable {
        @Override
        public void run() {
            Log.d(TAG, "DeleteCacheDB run");
            mDBProvider.delete("download_and_upload_cache_table",
                    null,
                    null);

        }
    }

    /**
     * Removes cacheDir and everything in it. The next small-file save finds the folder missing,
     * recreates it and clears the table.
     */
    public class DeleteAllFileInCacheDB implements Runnable {
        @Override
        public void run() {
            Log.d(TAG, "DeleteAllFileInCacheDB run");
            delete(cacheDir);

        }
    }

    /**
     * Depth-first: each child is deleted before its folder, since File.delete fails on a folder
     * that is not empty. Null or missing input is ignored.
     */
    private void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        try {
            if (file.isFile()) {
                if (!file.delete()) {
                    Log.d(TAG, "delete fail!!!");
                }
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();// get all files under the folder
                if (files == null || files.length == 0) {
                    if (!file.delete()) {
                        Log.d(TAG, "delete fail!!!");
                    }
                } else {
                    for (File file2 : files) {// loop each file
                        // Delete all files.
                        delete(file2);
                    }
                    // When all the files inside a folder are deleted, then delete the folder.
                    if (!file.delete()) {
                        Log.d(TAG, "delete fail!!!");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception:" + e.toString());
        }
    }

    /**
     * Returns the SHA-512 digest of the file as 128 uppercase hex characters, or null if it cannot
     * be opened or read.
     */
    private String getFileMD5(String inputFile) {
        // hex string of the file hash
        String md5output = null;
        Log.d(TAG, "getFileMD5 inputFile:" + inputFile);
        DigestInputStream is = null;
        try {
            // Use SHA-512 algorithm
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");

            // input file
            is = new DigestInputStream(new FileInputStream(new File(inputFile)), messageDigest);

            // read the updated data stream
            byte[] buffer = new byte[1024*256];
            while (is.read(buffer) > 0) ;
            // The DigestInputStream updated this digest with every byte read in the loop above, so
            // it now covers the whole file.
            messageDigest = is.getMessageDigest();

            // complete the digest calculation and get the 64 byte buffer
            byte[] byteArray = messageDigest.digest();

            // convert digest bytes array to hex string
            md5output = byteArrayToHex(byteArray);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return md5output;
    }

    /**
     * Masks each byte with 0xff so negative bytes print as two digits: -1 gives "FF" and 10 gives
     * "0A".
     */
    private String byteArrayToHex(byte[] a) {
        StringBuilder sb = new StringBuilder(a.length * 2);
        for(byte b: a)
            sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }
}
