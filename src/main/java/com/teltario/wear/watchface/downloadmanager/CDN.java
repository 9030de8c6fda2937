/*
 * Runs queued downloads one at a time, storing each task in cdn_task_table. A task reads
 * Content-Length and Last-Modified from its source. It then either reuses a cached file whose
 * SHA-512 hex digest matches, or streams the source into a temp file with an HTTP Range header so
 * transfers resume, and moves the result into place. Tasks wait in a netType 1 list, started only
 * while DownloadManager reports Wi-Fi, or in a general list; mCurTask is the one task driven, and
 * removeTaskAndStartNewOne promotes the next head. Steps are AsyncTasks chained through
 * onPostExecute on single-thread mIOTaskExecutor, and database work runs in submission order on
 * mAddTaskExecutor.
 */
package com.teltario.wear.watchface.downloadmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * this class is the concrete download engine for DownloadManager
 */
public class CDN extends CloudBase {
    /**
     * Gates the verbose per-step Log.d dumps; error logs and several Log.d lines are written
     * whatever its value.
     */
    private static final boolean DBG = MyLog.DBG;
    private static final String TAG = "CDN.java";

    /**
     * The one task being driven. executeTask, the retry paths, pause and resume act on it, and
     * removeTaskAndStartNewOne or onSdcardRemoved replace it when they promote a new head.
     */
    private CDNIOTask mCurTask;
    /**
     * Queue for tasks whose netType is not 1; index 0 is the head that runs next.
     */
    private final ArrayList<TaskInfo> mTaskInfoList = new ArrayList<TaskInfo>();
    /**
     * Queue for netType 1 tasks, which executeTask starts only while DownloadManager reports
     * Wi-Fi.
     */
    private final ArrayList<TaskInfo> mOnlyWiFiList = new ArrayList<TaskInfo>();
    /**
     * Null until initDb creates it. Every DB helper skips its work while it is null, so tasks
     * added before that get no row.
     */
    private DBProvider mDBProvider;
    /**
     * One thread for all DB work and the initial read, so the insert, status updates and delete of
     * a task reach the database in the order they were submitted.
     */
    private final ExecutorService mAddTaskExecutor = Executors.newSingleThreadExecutor();
    /**
     * One thread for every network and file step, so the steps of all tasks run strictly one after
     * another, and a back-off sleep delays them all.
     */
    private final ExecutorService mIOTaskExecutor = Executors.newSingleThreadExecutor();

    /**
     * Maps a code onto the values that isFatalError and the retry checks test; anything unlisted
     * becomes 999, the only value the retry checks accept. Example: a 404 becomes 5, which
     * converts again to 209, so there is no retry and isFatalError(5) removes the task. A 403
     * becomes 4, which converts again to 999, so it is retried before isFatalError(4) removes it.
     */
    private int convertErrorCode(int error) {
        // Codes without a case keep this value, including 200, 206 and 999 itself; a 999 result is
        // what makes the retry checks try again.
        int convertErrorCode = 999;
        Log.d(TAG, "convertErrorCode, convertErrorCode:" + error);

        switch (error) {
        case 0:
            convertErrorCode = 0;
            break;
        case 1:
        case 3:
        case 12:
        case 404:
        case 417:
            convertErrorCode = 5;
            break;
        case 2:
            convertErrorCode = 2;
            break;
        case 5:
            convertErrorCode = 209;
            break;
        case 30:
        case 210:
        case 211:
        case 212:
        case 213:
        case 214:
        case 216:
        case 218:
        case 223:
            convertErrorCode = 103;
            break;
        case 219:
            convertErrorCode = 104;
            break;
        case 224:
        case 242:
            convertErrorCode = 3;
            break;
        case 225:
        case 227:
        case 233:
        case 234:
        case 235:
        case 236:
        case 243:
        case 249:
        case 251:
        case 252:
        case 259:
        case 260:
        case 416:
            convertErrorCode = 6007;
            break;
        case 403:
            convertErrorCode = 4;
            break;
        default:
            break;
        }
        return convertErrorCode;
    }

    /**
     * Verifies a cached download of up to 20 MiB by hashing the file already at the task's
     * destination and comparing the hex digest with cacheData.md5. A match finishes the task
     * without copying. A mismatch, a missing destination or an empty expected digest goes on to
     * executeCopyTask from cacheData.cachePath.
     */
    private void executeCheckDownLoad(final CDNIOTask task, final DownloadCacheData cacheData) {
        task.executeCheckDownloadOperation = new AsyncTask<Void, Long, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean result = false;
                DigestInputStream dis = null;
                MessageDigest md = null;
                String md5 = null;
                File file = new File(task.taskInfo.getDstPath());
                Log.d(TAG,
                        "executeCheckDownLoad dstFile.getAbsolutePath():"
                                + file.getAbsolutePath());
                // Without a destination file the result stays false, so the cached copy is written
                // there.
                if (file.exists()) {
                    try {
                        md = MessageDigest.getInstance("SHA-512");
                        dis = new DigestInputStream(
                                new FileInputStream(file), md);
                        // The chunks read are discarded; only the digest they update matters, and
                        // large chunks keep the number of reads low.
                        byte[] buff = new byte[1024*256];
                        int len = 0;
                        // reading the stream feeds the digest
                        while ((len = dis.read(buff)) > 0) {
                            // A cancel stops the read early. AsyncTask then calls onCancelled
                            // instead of onPostExecute, so the partial digest is never acted on.
                            if(isCancelled()){
                                if(DBG) Log.d(TAG,"222");
                                break;
                            }
                        }
                        // digest() finishes the SHA-512 hash, 64 bytes, which byteArrayToHex turns
                        // into the string compared below.
                        md5 = byteArrayToHex(dis.getMessageDigest().digest());
                        if(DBG) Log.d(TAG, "md5:" + md5);
                    } catch (NoSuchAlgorithmException e) {
                        Log.e(TAG, "NoSuchAlgorithmException:" + e.toString());
                    } catch (IOException e) {
                        Log.e(TAG, "IOException:" + e.toString());
                    } catch (Exception e) {
                        Log.e(TAG, "Exception:" + e.toString());
                    } finally {
                        if (dis != null) {
                            try {
                                dis.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A null or empty expected digest counts as a mismatch.
                    if (cacheData.md5 != null && cacheData.md5.length() > 0) {
                        if (cacheData.md5.equals(md5)) {
                            result = true;
                        }
                    }
                }
                return result;
            }

            protected void onPostExecute(Boolean result) {
                if(DBG) Log.d(TAG, "executeCheckDownLoad result:" + result);
                // Cleared before acting so CDNIOTask.cancel and pause do not try to stop a step
                // that has already finished.
                task.executeCheckDownloadOperation = null;
                // If a cancel or pause landed while hashing, neither completion nor copy happens,
                // and the task stays where that call left it.
                if (!task.isCancel() && !task.isPause()) {
                    if (result) {
                        // Reports size out of size so listeners see full progress before status 5
                        // is set and the queue moves on.
                        sendOnTaskProcess(task.taskInfo, task.taskInfo.size,
                                task.taskInfo.size);
                        task.setStatus(5, true);
                        removeTaskAndStartNewOne(task.taskInfo);
                    } else {
                        executeCopyTask(task, cacheData.cachePath);
                    }
                }
            }
        };
        // Queued on the single IO thread, so it waits behind any other pending step of any task.
        task.executeCheckDownloadOperation.executeOnExecutor(mIOTaskExecutor);
    }

    /**
     * Copies a cached file to the task's destination after a space check, choosing a free name
     * first when isRename is set, and reports progress while copying. Success sets status 5 and
     * starts the next head. Failure records errorCode and errorString and leaves the task at
     * status 6 in its list, with no retry and no removal.
     */
    private void executeCopyTask(final CDNIOTask task, final String cachePath) {
        task.copyOperation = new AsyncTask<Void, Long, Boolean>() {
            // Bytes copied so far and the count at the last progress callback; their gap drives
            // the throttling in onProgressUpdate.
            private long curProcess = 0;
            private long lastProcess = 0;
            private int errorCode;
            private String errorString;

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean result = false;
                // size >> 10 is the size in 1024-byte units, compared with getAvailSpace for the
                // destination. For example, a 5,242,880-byte file passes only if that result is at
                // least 5120. Too little space gives code 3.
                if (task.taskInfo.size >> 10 > getAvailSpace(task.taskInfo.dstPath)) {
                    Log.e(TAG, "executeCopyTask insufficient storage");
                    errorCode = 3;
                    errorString = "insufficient storage";
                } else {
                    File oriFile = new File(cachePath);
                    File file = new File(task.taskInfo.getDstPath());
                    // When the destination is taken, getNextAvailableFileName is applied until a
                    // free name appears, e.g. face.png, face(1).png, face(2).png. The path and
                    // name are written back to taskInfo, even when no new name was needed, so
                    // later steps and listeners use them.
                    if (task.taskInfo.isRename()) {
                        if(file.exists()){
                            File destFile = new File(getNextAvailableFileName(file.getAbsolutePath()));
                            while(destFile.exists()){
                                destFile = new File(getNextAvailableFileName(destFile.getAbsolutePath()));
                            }
                            file = destFile;
                            Log.d(TAG,"executeCopyTask dstFile.getName():" + file.getName());
                        }
                        task.taskInfo.setDstPath(file.getAbsolutePath());
                        task.taskInfo.setFileName(file.getName());
                    }
                    // Parent directories are created on demand. A failed mkdirs is only logged;
                    // opening the FileOutputStream then fails with FileNotFoundException, which
                    // gives code 104.
                    File parentFile = file.getParentFile();

                    if (!parentFile.exists()) {
                        boolean isSuccess = parentFile.mkdirs();
                        if(DBG) Log.d(TAG, "parentFile mkdirs isSuccess:" + isSuccess);
                    }

                    BufferedInputStream inBuff = null;
                    BufferedOutputStream outBuff = null;
                    try {
                        inBuff = new BufferedInputStream(new FileInputStream(
                                oriFile));
                        outBuff = new BufferedOutputStream(
                                new FileOutputStream(file));
                        // Each 32 KiB chunk triggers publishProgress, and onProgressUpdate decides
                        // which ones reach listeners.
                        byte[] b = new byte[1024 * 32];
                        int len = 0;
                        long tempProcess = 0;
                        // Percentages use the cached file's length as the total, not
                        // taskInfo.size.
                        long tempMax = oriFile.length();
                        while ((len = inBuff.read(b)) != -1) {
                            // A cancel breaks out before writing the chunk just read. onCancelled
                            // then runs instead of onPostExecute, so the partial file is not
                            // reported as finished.
                            if(isCancelled()) break;
                            outBuff.write(b, 0, len);
                            tempProcess += len;
                            publishProgress(tempProcess, tempMax);
                        }
                        outBuff.flush();
                        result = true;
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, e.toString());
                        errorCode = 104;
                        errorString = e.getMessage();
                    } catch (IOException e) {
                        Log.e(TAG, e.toString());
                        errorCode = 206;
                        errorString = e.getMessage();
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        errorCode = 999;
                        errorString = e.getMessage();
                    } finally {
                        // The two streams are closed separately, so a failing input close still
                        // lets the output stream close.
                        if (inBuff != null) {
                            try {
                                inBuff.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (outBuff != null) {
                            try {
                                outBuff.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return result;
            }

            // Runs on the main thread and ignores updates once the task is cancelled or paused, so
            // no stale progress follows a state change.
            protected void onProgressUpdate(Long... progress) {
                if (!task.isCancel() && !task.isPause()) {
                    curProcess = progress[0];
                    if(DBG) Log.d(TAG, "executeCopyTask curProcess:" + curProcess + " values[1]:"
                            + progress[1]);
                    task.taskInfo.progress = curProcess;
                    // Sends a callback only when the gap exceeds 5% of the total or 512 KiB. For a
                    // 4,194,304-byte file, 5% is 209,715 bytes, so updates come about every
                    // seventh full 32 KiB chunk. For 100 MiB, the 512 KiB limit is smaller and
                    // wins.
                    if (curProcess - lastProcess > progress[1] * 0.05
                            || curProcess - lastProcess > 512 * 1024) {
                        sendOnTaskProcess(task.taskInfo, progress[1],
                                curProcess);
                        lastProcess = curProcess;
                    }
                }
            }

            protected void onPostExecute(Boolean result) {
                if(DBG) {
                    Log.d(TAG,
                            "----- [executeCopyTask] onPostExecute start ------");
                    Log.d(TAG, "  fileName = " + task.taskInfo.getFileName());
                    Log.d(TAG, "  status = " + task.taskInfo.getStatus());
                    Log.d(TAG, "  cachePath = " + cachePath);
                    Log.d(TAG, "  dstFilePath = " + task.taskInfo.getDstPath());
                    Log.d(TAG,
                            "----- [executeCopyTask] onPostExecute end ------");
                }
                // Cleared first so a later cancel or pause does not touch this finished AsyncTask.
                task.copyOperation = null;
                if (!task.isCancel() && !task.isPause()) {
                    if (result) {
                        sendOnTaskProcess(task.taskInfo, task.taskInfo.size,
                                task.taskInfo.size);
                        task.setStatus(5, true);
                        removeTaskAndStartNewOne(task.taskInfo);
                    } else {
                        // No retry and no removal here: the task keeps its place at status 6 until
                        // it is re-executed or cancelled.
                        task.taskInfo.setErrorCode(errorCode);
                        task.taskInfo.setErrorMsg(errorString);
                        task.setStatus(6, true);
                    }
                }
            }
        };
        task.copyOperation.executeOnExecutor(mIOTaskExecutor);
    };

    /**
     * Handles a cached file above 20 MiB. It hashes the cache file itself; if the digest matches
     * cacheData.md5, executeCopyTask copies it to the destination. A missing or mismatching cache
     * file leads to a fresh network download through executeDownloadFile.
     */
    private void executeDownLoad(final CDNIOTask task, final DownloadCacheData cacheData) {
        task.executeDownloadOperation = new AsyncTask<Void, Long, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean result = false;
                // An empty or missing cache path skips hashing and yields false.
                if (cacheData.cachePath != null && cacheData.cachePath.length() > 0) {
                    File file = new File(cacheData.cachePath);
                    if (file.exists()) {
                        Log.d(TAG, "executeDownLoad cacheData.cachePath:" + cacheData.cachePath);
                        DigestInputStream dis = null;
                        MessageDigest md = null;
                        String md5 = null;

                        try {
                            md = MessageDigest.getInstance("SHA-512");
                            dis = new DigestInputStream(
                                    new FileInputStream(new File(
                                            cacheData.cachePath)), md);
                            byte[] buff = new byte[1024*256];
                            int len = 0;

                            // The loop only drives the DigestInputStream. Cancellation stops it
                            // early, and onCancelled then replaces onPostExecute.
                            while ((len = dis.read(buff)) > 0) {
                                if(isCancelled()){
                                    if(DBG)Log.d(TAG, "222");
                                    break;
                                }
                            }

                            md5 = byteArrayToHex(dis.getMessageDigest().digest());
                            if(DBG) Log.d(TAG, "md5:" + md5);
                        } catch (NoSuchAlgorithmException e) {
                            Log.e(TAG, "NoSuchAlgorithmException:" + e.toString());
                        } catch (IOException e) {
                            Log.e(TAG, "IOException:" + e.toString());
                        } catch (Exception e) {
                            Log.e(TAG, "Exception:" + e.toString());
                        } finally {
                            if (dis != null) {
                                try {
                                    dis.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // A null digest from a failed hash or an empty expected digest both give
                        // false, which means a fresh download.
                        if (cacheData.md5 != null && cacheData.md5.length() > 0) {
                            if (cacheData.md5.equals(md5)) {
                                result = true;
                            }
                        }
                    }
                }
                return result;
            }

            protected void onPostExecute(Boolean result) {
                if(DBG) Log.d(TAG, "executeDownLoad result:" + result);
                // Cleared before branching so cancel and pause only see the step that follows.
                task.executeDownloadOperation = null;
                // Both outcomes are abandoned if the task was cancelled or paused while the hash
                // ran.
                if (!task.isCancel() && !task.isPause()) {
                    if (result) {
                        executeCopyTask(task, cacheData.cachePath);
                    } else {
                        executeDownloadFile(task);
                    }
                }
            }
        };
        task.executeDownloadOperation.executeOnExecutor(mIOTaskExecutor);
    }

    /**
     * Starts one task. It rejects an empty destination, drops tasks whose external card is gone,
     * finishes directory tasks at once, and for files sets status 1 and queues
     * getModifiedTimeOperation. The result of that request chooses between the two cache paths and
     * a network download. Failed header requests are retried up to six times by re-entering
     * through executeTask.
     */
    private void executeDownLoadTask(CDNIOTask task) {
        final String dstPath = task.taskInfo.getDstPath();
        Log.d(TAG, "executeDownLoadTask DstPath : " + dstPath + " filename:"
                + task.taskInfo.getFileName());
        // A missing destination gives error 104 and status 6, and the task is still removed from
        // its list and the DB so the queue can move on.
        if (dstPath == null || dstPath.length() == 0) {
            task.taskInfo.setErrorCode(104);
            task.setStatus(6, true);
            removeTaskAndStartNewOne(task.taskInfo);
        } else {
            // When isExternalSdcardRemoved reports the destination's card gone, listeners receive
            // state 2 and the task is dropped without an error code.
            if (isExternalSdcardRemoved(dstPath)) {
                Log.e(TAG, "executeDownLoadTask, external sdcard is Removed!");
                sendOnTaskStateChanged(task.taskInfo, 2);
                removeTaskAndStartNewOne(task.taskInfo);
            } else {
                // The parent directory is created up front for both directory and file tasks; a
                // failed mkdirs is only logged.
                File file = new File(dstPath);
                String parent = file.getParent();
                File parentFile = new File(parent);

                if (!parentFile.exists()) {
                    boolean isSuccess = parentFile.mkdirs();
                    if(DBG) Log.d(TAG, "parentFile mkdirs isSuccess:" + isSuccess);
                }

                // A directory task needs no transfer. The directory is made if absent, and the
                // task completes with status 5 whether or not mkdirs succeeded.
                if (task.taskInfo.isDirectory) {
                    if(DBG) {
                        Log.d(TAG, "----- [executeDownLoadTask] task.taskInfo.isDictionary() start ------");
                        Log.d(TAG, "  fileName = " + task.taskInfo.getFileName());
                        Log.d(TAG, "  status = " + task.taskInfo.getStatus());
                        Log.d(TAG, "  file.exists() = " + file.exists());
                        Log.d(TAG,
                                "----- [executeDownLoadTask] task.taskInfo.isDictionary() end ------");
                    }
                    if (!file.exists()) {
                        boolean isSuccess = file.mkdirs();
                        if(DBG) Log.d(TAG, "executeDownLoadTask isSuccess:" + isSuccess);
                    } else {
                        if(DBG) Log.d(TAG, "executeDownLoadTask file.exists()");
                    }
                    task.setStatus(5, true);
                    removeTaskAndStartNewOne(task.taskInfo);
                } else {
                    // Status 1 is announced and its DB update queued before any I/O step is
                    // queued.
                    task.setStatus(1, true);

                    Log.d(TAG, "  fileName= " + task.taskInfo.getFileName());
                    Log.d(TAG, "  size    = " + task.taskInfo.getSize());
                    Log.d(TAG, "  status  = " + task.taskInfo.getStatus());
                    if (task.taskInfo.getStatus() == 4 && task.taskInfo.size != 0) {
                        Log.d(TAG, "resume, download file directly!");
                        executeDownloadFile(task);
                    } else {
                        // Requests the source only to read its headers. Content-Length sets
                        // taskInfo.size, and Last-Modified becomes part of the cache lookup done
                        // in onPostExecute.
                        task.getModifiedTimeOperation = new AsyncTask<Void, Long, Boolean>() {
                            private int errorCode;
                            private String errorString;
                            @Override
                            protected Boolean doInBackground(Void... params) {
                                boolean result = false;
                                if(DBG) Log.d(TAG,"getModifiedTimeOperation task.taskInfo.getTryCounter():"
                                        + task.taskInfo.getTryCounter());
                                // Both retry paths raise tryCounter, so the delay grows with each
                                // attempt: a counter of 0 waits nothing, 1 waits 2000 ms, 5 waits
                                // 10,000 ms. The sleep holds the only IO thread, so no other step
                                // starts meanwhile.
                                if (task.taskInfo.getTryCounter() != 0) {
                                    try {
                                        // back off longer with every retry
                                        Thread.sleep(task.taskInfo.getTryCounter() * 2000);
                                    } catch (InterruptedException e) {
                                        // cancel(true) interrupts the sleep. The false result is
                                        // then dropped, because onCancelled runs instead of
                                        // onPostExecute.
                                        Log.e(TAG, "getModifiedTimeOperation error:" + e.toString());
                                        errorCode = 999;
                                        return false;
                                    } catch (Exception e) {
                                        Log.e(TAG, "getModifiedTimeOperation Exception error:"
                                                + e.toString());
                                        errorCode = 999;
                                        return false;
                                    }
                                }
                                HttpHelper httpHelper = new HttpHelper();
                                try {
                                    HttpClient httpClient = httpHelper.getHttpClient();
                                    // A plain GET with no Range header; only the headers are read
                                    // before shutDown releases the client.
                                    HttpGet httpget = new HttpGet(task.taskInfo.srcPath);
                                    Log.d(TAG, "task.taskInfo.srcPath:" + task.taskInfo.srcPath);
                                    HttpResponse response = httpClient.execute(httpget);

                                    // A null response leaves result false and errorCode 0.
                                    // convertErrorCode(0) is 0, not 999, so there is no retry, and
                                    // isFatalError(0) is false, so the task stays at status 6 in
                                    // its list.
                                    if (response != null) {
                                        Header[] contentLength = response
                                                .getHeaders("Content-Length");
                                        // Without Content-Length, taskInfo.size is left unchanged.
                                        // If it is 0, executeDownloadFile later accepts a plain
                                        // 200 for the whole body.
                                        if (contentLength.length > 0) {
                                            task.taskInfo.setSize(Long.parseLong(contentLength[0]
                                                    .getValue()));
                                        }
                                        Header[] lastModified = response
                                                .getHeaders("Last-Modified");
                                        // The raw header string is kept and passed unchanged to
                                        // the cache lookup and later to saveFileToCache.
                                        if (lastModified.length > 0) {
                                            task.taskInfo.setLastModifiedTime(lastModified[0]
                                                    .getValue());
                                        }
                                        result = true;
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "Exception:" + e.toString());
                                    errorCode = 999;
                                    errorString = e.getMessage();
                                } finally {
                                    httpHelper.shutDown();
                                }
                                return result;
                            }

                            protected void onPostExecute(Boolean result) {
                                // Cleared before acting so cancel and pause only reach the next
                                // step.
                                task.getModifiedTimeOperation = null;
                                if (!task.isCancel() && !task.isPause()) {
                                    if(result) {
                                        // The lookup uses source path, Last-Modified and storage
                                        // type; a null result means nothing is cached, and the
                                        // file is downloaded.
                                        DownloadCacheData cacheData = DownloadCache
                                                .getCacheInstance().getCacheFilePath(
                                                        task.taskInfo.getSrcPath(),
                                                        task.taskInfo.getLastModifiedTime(),
                                                        task.taskInfo.getStorageType());
                                        if (cacheData == null) {
                                            Log.d(TAG, "cacheData == null, begin to download");
                                            executeDownloadFile(task);
                                        } else {
                                            if(DBG) {
                                                Log.d(TAG, "----- [executeDownLoadTask]  getCacheFilePath start ------");
                                                Log.d(TAG, "  fileName = " + task.taskInfo.getFileName());
                                                Log.d(TAG, "  status = " + task.taskInfo.getStatus());
                                                Log.d(TAG, "  cachePath = " + cacheData.cachePath);
                                                Log.d(TAG, "----- [executeDownLoadTask]  getCacheFilePath end ------");
                                            }

                                            // Above 20 MiB (20,971,520 bytes), the cache file
                                            // itself is hashed before copying. At or below that
                                            // size, the destination is hashed against the cached
                                            // digest, but only if the cache file exists on disk;
                                            // otherwise the file is downloaded.
                                            if (task.taskInfo.size > 1024 * 1024 * 20) {
                                                executeDownLoad(task, cacheData);
                                            } else {
                                                if (cacheData.cachePath != null
                                                        && cacheData.cachePath.length() > 0) {
                                                    File file = new File(cacheData.cachePath);
                                                    if (file.exists()) {
                                                        executeCheckDownLoad(task, cacheData);
                                                    } else {
                                                        executeDownloadFile(task);
                                                    }
                                                } else {
                                                    executeDownloadFile(task);
                                                }
                                            }
                                        }
                                    } else {
                                        if(DBG) Log.d(TAG, "getModifiedTimeOperation errorCode:" + errorCode);
                                        // Retries only while connected, only for codes that
                                        // convert to 999, and only while tryCounter is below 6, so
                                        // at most six extra attempts. Each one re-enters through
                                        // executeTask and first sleeps 2000 ms times the new
                                        // counter.
                                        if (isNetworkConnected(task.context)
                                                && convertErrorCode(errorCode) == 999
                                                && task.taskInfo.tryCounter < 6) {
                                            if(DBG) Log.d(TAG,"getModifiedTimeOperation tryCounter:" + task.taskInfo.tryCounter);
                                            // The counter is incremented in place and the already
                                            // incremented value is passed to setTryCounter.
                                            task.taskInfo.setTryCounter(++task.taskInfo.tryCounter);
                                            // The retry restarts mCurTask. resume moves it to
                                            // status 4 unless it is cancelled, and executeTask
                                            // then runs the header request again.
                                            if (mCurTask != null) {
                                                if(DBG) Log.d(TAG, "getModifiedTimeOperation try again!");
                                                mCurTask.resume();
                                                executeTask(mCurTask,true);
                                                return;
                                            }
                                        }
                                        // Giving up resets the counter, so a later resume or
                                        // reconnect starts with no back-off delay.
                                        task.taskInfo.setTryCounter(0);
                                        task.taskInfo.setErrorCode(errorCode);
                                        task.taskInfo.setErrorMsg(errorString);
                                        task.setStatus(6, true);
                                        // Only codes 2, 3, 4, 5 and 6007 remove the task. Any
                                        // other code leaves it in its list at status 6, where
                                        // resume or onNetworkConnection can run it again.
                                        if(isFatalError(errorCode)){
                                            removeTaskAndStartNewOne(task.taskInfo);
                                        }
                                    }
                                }
                            }
                        };
                        task.getModifiedTimeOperation.executeOnExecutor(mIOTaskExecutor);
                    }
                }
            }
        }
    };

    /**
     * Streams srcPath into the task's temp file, appending from the file's current length with a
     * Range request, and publishes throttled progress. On success it moves the file to the
     * destination through executeMoveTask. Failures are retried up to three times through
     * executeTask; fatal codes delete the temp file and remove the task.
     */
    private void executeDownloadFile(final CDNIOTask task) {
        Log.d(TAG, "executeDownloadFile fileName = " + task.taskInfo.getFileName());
        // Captured once so the transfer and the later move use the same temp file.
        final File constTmpFile = new File(task.taskInfo.getTmpPath());
        if(DBG) Log.d(TAG, "constTmpFile = " + constTmpFile.getAbsolutePath());

        task.downloadOperation = new AsyncTask<Void, Long, Boolean>() {
            private long curProcess = 0;
            private long lastProcess = 0;
            private int errorCode;
            private String errorString;

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean result = false;
                InputStream is = null;
                RandomAccessFile randomAccessFile = null;
                if(DBG) Log.d(TAG, "  srcPath = " + task.taskInfo.srcPath);
                if(DBG) Log.d(TAG, "  tmpPath = " + task.taskInfo.tmpPath);
                if(DBG) Log.d(TAG, "  dstPath = " + task.taskInfo.dstPath);
                if(DBG) Log.d(TAG, "  fileName= " + task.taskInfo.fileName);
                if(DBG) Log.d(TAG, "  size    = " + task.taskInfo.size);

                HttpHelper httpHelper = new HttpHelper();
                try {
                    HttpGet httpget;
                    HttpClient httpClient = httpHelper.getHttpClient();
                    httpget = new HttpGet(task.taskInfo.srcPath);
                    // Mode rw creates the temp file when it is absent; its existing length is the
                    // resume offset.
                    randomAccessFile = new RandomAccessFile(constTmpFile, "rw");
                    long downloadedlength = 0;
                    downloadedlength = randomAccessFile.length();
                    randomAccessFile.seek(downloadedlength);
                    // Subtraction binds tighter than >>, so this checks the remaining bytes in
                    // 1024-byte units. For example, size 10,485,760 with 4,194,304 bytes on disk
                    // gives 6,291,456 >> 10 = 6144 against getAvailSpace. Failure gives code 3,
                    // which is not retried and is fatal.
                    if (task.taskInfo.size - downloadedlength >> 10 > getAvailSpace(task.taskInfo.dstPath)) {
                        Log.e(TAG, "executeDownloadFile insufficient storage");
                        errorCode = 3;
                        errorString = "insufficient storage";
                    } else {
                        if (DBG) Log.d(TAG, "bytes=" + downloadedlength + "-");
                        // resume from what is already in the temp file
                        httpget.addHeader("Range", "bytes=" + downloadedlength + "-");
                        HttpResponse response = httpClient.execute(httpget);

                        int status = response.getStatusLine().getStatusCode();
                        if (DBG) Log.d(TAG, "httpClient status=" + status);
                        // With a recorded size of 0, a plain 200 is streamed from the start of an
                        // emptied temp file, as is every 206. Any other status, including a 200
                        // for a nonzero size, goes to the error branch. convertErrorCode(200) is
                        // 999, so that case is treated as retryable.
                        boolean fullBody = task.taskInfo.size == 0 && status == 200;
                        if (fullBody) {
                            randomAccessFile.setLength(0);
                            downloadedlength = 0;
                        }
                        if (fullBody || status == 206) {
                            is = response.getEntity().getContent();
                            long response_length = 0;
                            // Progress is counted from the resume offset, so listeners see
                            // absolute bytes: with 4,194,304 bytes already on disk, the first full
                            // 10,240-byte read reports 4,204,544.
                            if (downloadedlength != 0) {
                                response_length = downloadedlength;
                            }
                            // With the 5% rule in onProgressUpdate, a 2,000,000-byte file reports
                            // about every tenth full read, since 102,400 is the first multiple
                            // above 100,000.
                            byte[] buffer = new byte[10240];
                            int offset = 0;

                            while ((offset = is.read(buffer, 0, buffer.length)) > 0) {
                                randomAccessFile.write(buffer, 0, offset);
                                response_length += offset;
                                publishProgress(response_length, task.taskInfo.size);
                                // The check follows the write, so the chunk just read is kept and
                                // the temp file length stays the offset for the next Range
                                // request.
                                if (isCancelled()) {
                                    break;
                                }
                            }
                            result = true;
                        } else {
                            // Any other status becomes a converted code, e.g. 404 becomes 5, and
                            // no body bytes are written.
                            errorCode = convertErrorCode(status);
                            errorString = "status :" + status;
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "IOException:" + e.toString());
                    errorCode = 206;
                    errorString = e.getMessage();
                } catch (Exception e) {
                    Log.e(TAG, "Exception:" + e.toString());
                    errorCode = 999;
                    errorString = e.getMessage();
                } finally {
                    // The client is released first; the entity stream and the file are then
                    // closed, and a failed close is only printed.
                    httpHelper.shutDown();
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            }

            // Copies the byte count into the TaskInfo of both task and mCurTask, so
            // onGetUnFinishTask reports current progress; the DB copy only changes with the next
            // status change.
            public void onProgressUpdate(Long... progress) {
                if (!task.isCancel() && !task.isPause()) {
                    curProcess = progress[0];
                    task.taskInfo.progress = curProcess;
                    CDN.this.mCurTask.taskInfo.progress = curProcess;
                    if (curProcess - lastProcess > progress[1] * 0.05
                            || curProcess - lastProcess > 512 * 1024) {
                        sendOnTaskProcess(task.taskInfo, progress[1],
                               curProcess);
                        lastProcess = curProcess;
                    }
                }
            }

            // After cancel(true) this runs on the main thread instead of onPostExecute, so none of
            // the completion or retry logic runs for a cancelled transfer.
            public void onCancelled(Boolean result) {
                super.onCancelled(result);
                Log.d(TAG, "task.downloadOperation Cancelled...");
            }

            protected void onPostExecute(Boolean result) {
                Log.d(TAG, "executeDownLoadFile result:" + result);
                if(DBG) {
                    Log.d(TAG,
                            "----- [executeDownLoadFile] onDownloadCompleted start ------");
                    Log.d(TAG, "  fileName = " + task.taskInfo.getFileName());
                    Log.d(TAG, "  status = " + task.taskInfo.getStatus());
                    Log.d(TAG,
                            "----- [executeDownLoadFile] onDownloadCompleted end ------");
                }

                // Cleared first so cancel and pause no longer see this finished transfer.
                task.downloadOperation = null;
                if (!task.isCancel() && !task.isPause()) {
                    if (result) {
                        // A success resets the retry counter, so the next failure gets a full
                        // retry budget and no initial delay.
                        task.taskInfo.setTryCounter(0);
                        sendOnTaskProcess(task.taskInfo, task.taskInfo.size,
                                task.taskInfo.size);
                        // The destination's parent is checked again and recreated if missing
                        // before the move.
                        File file = new File(task.taskInfo.getDstPath());
                        String parent = file.getParent();
                        File parentFile = new File(parent);

                        if (!parentFile.exists()) {
                            boolean isSuccess = parentFile.mkdirs();
                            if(DBG) Log.d(TAG, "parentFile mkdirs isSuccess:" + isSuccess);
                        }
                        // The move step also records the file in DownloadCache and finishes the
                        // task.
                        executeMoveTask(task, constTmpFile, file);
                    } else {
                        if(DBG) Log.d(TAG, "executeDownloadFile errorCode:" + errorCode);
                        // At most three retries, and only when connected and the code converts to
                        // 999, e.g. a 206 from a dropped stream. A 404 already converted to 5
                        // converts again to 209, so it is not retried.
                        if (isNetworkConnected(task.context)
                                && convertErrorCode(errorCode) == 999
                                && task.taskInfo.tryCounter < 3) {
                            if(DBG) Log.d(TAG,"executeDownloadFile tryCounter:" + task.taskInfo.tryCounter);
                            task.taskInfo.setTryCounter(++task.taskInfo.tryCounter);
                            if (mCurTask != null) {
                                if(DBG) Log.d(TAG, "executeDownloadFile try again!");
                                mCurTask.resume();
                                executeTask(mCurTask,true);
                                return;
                            }
                        }
                        // Out of retries or not retryable: the counter resets and the task is
                        // marked 6 with its code and message.
                        task.taskInfo.setTryCounter(0);
                        task.taskInfo.setErrorCode(errorCode);
                        task.taskInfo.setErrorMsg(errorString);
                        task.setStatus(6, true);
                        // For fatal codes the partial temp file is deleted and the task leaves the
                        // queue. Otherwise the temp file is kept for a later Range resume.
                        if(isFatalError(errorCode)){
                            boolean isSuccess = new File(task.taskInfo.getTmpPath()).delete();
                            if(DBG) Log.d(TAG,"isSuccess:" + isSuccess);
                            removeTaskAndStartNewOne(task.taskInfo);
                        }
                    }
                }
            }
        };
        task.downloadOperation.executeOnExecutor(mIOTaskExecutor);
    };

    /**
     * Moves the finished temp file to dstFile on the IO thread, picking a free name first when
     * isRename is set, and falls back to copyFile when renameTo fails. Success saves the file in
     * DownloadCache, updates fileName and finishes the task with status 5. Failure records code
     * 206 and status 6 without removing the task.
     */
    private void executeMoveTask(final CDNIOTask task, final File oriFile, final File dstFile) {
        new AsyncTask<File, Void, Boolean>() {
            private File destFile;
            private int errorCode;
            private String errorString;

            @Override
            protected Boolean doInBackground(File... params) {
                boolean result = false;
                // params[0] is the dstFile passed to executeOnExecutor. It is kept in a field so
                // onPostExecute can read the final name.
                destFile = params[0];
                // The same naming walk as in executeCopyTask, e.g. face(1).png becomes
                // face(2).png. dstPath is updated even when the original name was free.
                if (task.taskInfo.isRename()) {
                    if(destFile.exists()){
                        destFile = new File(getNextAvailableFileName(destFile.getAbsolutePath()));
                        while(destFile.exists()){
                            destFile = new File(getNextAvailableFileName(destFile.getAbsolutePath()));
                        }
                        Log.d(TAG,"executeMoveTask destFile.getName():" + destFile.getName());
                    }
                    task.taskInfo.setDstPath(destFile.getAbsolutePath());
                }
                boolean isSuccess = oriFile.renameTo(destFile);
                if(DBG) Log.d(TAG, "executeMoveTask renameSuccess:" + isSuccess);
                if (isSuccess) {
                    result = true;
                } else {
                    // rename fails across file systems, fall back to copying
                    if (copyFile(oriFile, destFile)) {
                        result = true;
                    } else {
                        errorCode = 206;
                        errorString = "copy error!";
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if(DBG) {
                    Log.d(TAG,
                            "----- [executeMoveTask] onPostExecute start ------");
                    Log.d(TAG, "  fileName = " + task.taskInfo.getFileName());
                    Log.d(TAG, "  status = " + task.taskInfo.getStatus());
                    if (destFile != null) {
                        Log.d(TAG,
                                "  dstFilePath = " + destFile.getAbsolutePath());
                    }
                    Log.d(TAG, "  task.isCancel():" + task.isCancel() + " task.isPause():" + task.isPause());
                    Log.d(TAG, "----- [executeMoveTask] onPostExecute end ------");
                }
                // A cancel or pause after the move leaves the moved file in place but skips
                // caching and completion.
                if (!task.isCancel() && !task.isPause()) {
                    if(DBG) Log.d(TAG, " result:" + result);
                    if (result) {
                        // The cache entry is saved with the final destination path but with the
                        // fileName held before the move; setFileName with the final name follows.
                        DownloadCache
                                .getCacheInstance().saveFileToCache(
                                        task.taskInfo.getDstPath(),
                                        task.taskInfo.getTaskId(),
                                        task.taskInfo.getSrcPath(),
                                        task.taskInfo.getSize(),
                                        task.taskInfo.getLastModifiedTime(),
                                        task.taskInfo.getStorageType(),
                                        task.taskInfo.getFileName());
                        task.taskInfo.setFileName(destFile.getName());
                        // Status 5 is announced before removeTaskAndStartNewOne deletes the DB row
                        // and starts the next head.
                        task.setStatus(5, true);
                        removeTaskAndStartNewOne(task.taskInfo);
                    } else {
                        task.taskInfo.setErrorCode(errorCode);
                        task.taskInfo.setErrorMsg(errorString);
                        task.setStatus(6, true);
                    }
                }
            }

        }.executeOnExecutor(mIOTaskExecutor, dstFile);
    }

    /**
     * Entry point for every start and retry. A netType 1 task starts only while DownloadManager
     * reports Wi-Fi. Otherwise a toast is shown when countWifiTimeout is true, and nothing when it
     * is false, and the task stays as it is until onNetworkConnection or resume calls executeTask
     * again.
     */
    private void executeTask(CDNIOTask task, boolean countWifiTimeout) {
        if(DBG) {
            Log.d(TAG, "----- [executeTask] start ------");
            Log.d(TAG, "  status = " + task.taskInfo.getStatus());
            Log.d(TAG, "  netType = " + task.taskInfo.getNetType());
            Log.d(TAG, "----- [executeTask] end ------");
        }
        try {
            Log.d(TAG, "executeTask fileName = " + task.taskInfo.getFileName());

            if (task.taskInfo.getNetType() == 1) {
                if(DownloadManager.getInstance().isWifiConnected()){
                    executeDownLoadTask(task);
                } else if(countWifiTimeout){
                    DownloadManager.getInstance().showToast();
                }

            } else {
                executeDownLoadTask(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the next candidate for a path by bumping a trailing (n) or appending (1) before the
     * extension: /a/face.png gives /a/face(1).png, and /a/face(1).png gives /a/face(2).png.
     * Callers loop until the result does not exist.
     */
    private String getNextAvailableFileName(String fileName) {
        String xName;
        String extName;
        String newFileName;

        // A dot before the last separator belongs to a directory, so /a/v1.2/face has no extension
        // and gives /a/v1.2/face(1). With neither character present, both indexes are -1 and the
        // whole string is treated as the name.
        int dotPos = fileName.lastIndexOf('.');
        int slashPos = fileName.lastIndexOf(File.separatorChar);
        int nameLimit;
        if (dotPos < slashPos) {
            nameLimit = -1;
        } else {
            nameLimit = dotPos;
        }
        if (nameLimit >= 0) {
            xName = fileName.substring(0, nameLimit);
        } else {
            xName = fileName;
        }

        // A name starting with a dot, such as /a/.hidden, is all extension, so the result is
        // /a/(1).hidden.
        if (nameLimit >= 0) {
            extName = fileName.substring(nameLimit);
        } else {
            extName = "";
        }

        // "name(n)" becomes "name(n+1)", otherwise "(1)" is appended
        Pattern p = Pattern.compile("(.*\\()([1-9][0-9]*)(\\))$");
        Matcher m = p.matcher(xName);

        // The number must start with 1 to 9, so face(0) gives face(0)(1). The $ anchor means only
        // a (n) directly before the extension is bumped.
        if (m.find()) {
            int n = Integer.parseInt(m.group(2)) + 1;
            // replaceAll keeps groups 1 and 3 and swaps in the new number: report(12) becomes
            // report(13).
            newFileName = m.replaceAll("$1" + Integer.toString(n) + "$3");
        } else {
            newFileName = xName + "(1)";
        }

        return newFileName + extName;

    }

    /**
     * These codes end a task outright. The failure paths of executeDownloadFile and
     * getModifiedTimeOperation remove the task for them and leave it at status 6 for any other
     * code.
     */
    private boolean isFatalError(int error) {
        boolean isFatal = false;
        if(error == 2
                || error == 3
                || error == 4
                || error == 5
                || error == 6007){
            isFatal = true;
        }
        return isFatal;
    }

    /**
     * Tests the destination by creating a probe directory named download_HHmmss inside it, e.g.
     * download_140509 at 14:05:09, checking canWrite and deleting it. If a probe of that name
     * already exists, only canWrite is checked and the directory is left in place. Any exception
     * counts as not writable.
     */
    private boolean isFolderWritable(String downloadFullPath) {
        boolean result = false;
        try {
            if(DBG) Log.d(TAG, "download fullPath:" + downloadFullPath);

            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss",
                    Locale.getDefault());
            String path = downloadFullPath + File.separator + "download_"
                    + df.format(new Date()).replaceAll(":", "");
            if(DBG) Log.d(TAG, "download path:" + path);

            File file = new File(path);
            if (!file.exists()) {
                // mkdirs also creates a missing destination directory, so a destination that does
                // not exist yet passes whenever it can be created.
                boolean isSuccess = file.mkdirs();
                if (isSuccess) {
                    if (file.canWrite()) {
                        isSuccess = file.delete();
                        Log.d(TAG, "download file.canWrite() isDelete:" + isSuccess);
                        result = true;
                    } else {
                        Log.e(TAG, "download file.canWrite():" + file.canWrite());
                    }
                } else {
                    result = false;
                }
            } else {
                if (file.canWrite()) {
                    result = true;
                } else {
                    Log.e(TAG, "download !file.canWrite():");
                    result = false;
                }
            }
        } catch (Exception e) {
            result = false;
            Log.e(TAG, "download exception");
        }
        return result;
    };

    /**
     * Loads every stored row into a new TaskInfo. Column indexes 1 to 10 follow the order of
     * ConstantValue.COLS_CDN_TASK, and index 0 is not read. Without a provider or a cursor, the
     * list is empty.
     */
    private ArrayList<TaskInfo> readTaskFromDB(Context context) {
        final ArrayList<TaskInfo> list = new ArrayList<TaskInfo>();
        if (mDBProvider != null) {
            Cursor cursor = mDBProvider.query("cdn_task_table",
                    ConstantValue.COLS_CDN_TASK, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The constructor argument is the one download passes as storage type; every
                    // restored row gets 6.
                    TaskInfo taskInfo = new TaskInfo(6);
                    taskInfo.taskId = cursor.getString(1);
                    taskInfo.status = cursor.getInt(2);
                    taskInfo.srcPath = cursor.getString(3);
                    taskInfo.tmpPath = cursor.getString(4);
                    taskInfo.dstPath = cursor.getString(5);
                    taskInfo.size = cursor.getLong(6);
                    taskInfo.fileName = cursor.getString(7);
                    taskInfo.progress = cursor.getLong(8);
                    taskInfo.netType = cursor.getInt(9);
                    taskInfo.isShowNotificationBar = cursor.getInt(10);
                    // The Context is not stored in the row, so the one given to initDb is attached
                    // to every restored task; removeTaskAndStartNewOne later uses it to wrap the
                    // head.
                    taskInfo.context = context;

                    if(DBG) {
                        Log.d(TAG, "----- [readTaskFromDB]  start ------");
                        Log.d(TAG, "  fileName = " + taskInfo.getFileName());
                        Log.d(TAG, "  status = " + taskInfo.getStatus());
                        Log.d(TAG, "----- [readTaskFromDB]  end ------");
                    }
                    list.add(taskInfo);
                }
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return list;
    }

    /**
     * Drops a task that is not being driven. It leaves its list by equals, and its DB row is
     * deleted on mAddTaskExecutor after any insert or update already queued for it. mCurTask and
     * any running step are untouched.
     */
    private void removeTask(final TaskInfo taskInfo) {
        if(DBG) {
            Log.d(TAG, "----- [removeTask] start ------");
            Log.d(TAG, "before mTaskInfoList.size() = " + mTaskInfoList.size() + ", Only WiFi List.size() = " + mOnlyWiFiList.size());
            Log.d(TAG, "  taskInfo.taskId = " + taskInfo.taskId + ", taskInfo.getNetType():" + taskInfo.getNetType());
        }

        if(taskInfo.getNetType() == 1){
            mOnlyWiFiList.remove(taskInfo);
        } else {
            mTaskInfoList.remove(taskInfo);
        }

        mAddTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                removeTaskByTaskId(taskInfo.taskId);
            }
        });
        if (DBG) {
            Log.d(TAG, "after mTaskInfoList.size() = " + mTaskInfoList.size() + ", Only WiFi List.size() = " + mOnlyWiFiList.size());
            Log.d(TAG, "----- [removeTask] end ------");
        }
    }

    /**
     * Removes a task as removeTask does, and cancels it if it is mCurTask and reports an error. It
     * then makes the head of the finished task's own list the new mCurTask, falling back to the
     * other list, or null when both are empty. A paused head is wrapped but not started.
     */
    private void removeTaskAndStartNewOne(final TaskInfo taskInfo) {
        if(DBG) {
            Log.d(TAG, "----- [removeTaskAndStartNewOne] start ------");
            Log.d(TAG, "  taskInfo.getTaskId() = " + taskInfo.getTaskId());
            Log.d(TAG, "  taskInfo.getFileName() = " + taskInfo.getFileName());
            Log.d(TAG, "  taskInfo.getNetType() = " + taskInfo.getNetType());
            Log.d(TAG, "----- [removeTaskAndStartNewOne] end ------");
        }
        if(taskInfo.getNetType() == 1){
            mOnlyWiFiList.remove(taskInfo);
        } else {
            mTaskInfoList.remove(taskInfo);
        }

        mAddTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                removeTaskByTaskId(taskInfo.taskId);
            }
        });
        if(DBG) Log.d(TAG, "taskInfo.currentTask().isError():" + taskInfo.isError());
        // cancel() also sets status 2, which stops setStatus from making any further change to
        // that TaskInfo.
        if (mCurTask != null && mCurTask.taskInfo.getTaskId().equals(taskInfo.taskId) && taskInfo.isError()) {
            if(DBG) Log.d(TAG, "removeTaskAndStartNewOne cancel");
            mCurTask.cancel();
        }

        if(DBG) Log.d(TAG, "mTaskInfoList.size()=" + mTaskInfoList.size()
                + ", Only WiFi List.size()=" + mOnlyWiFiList.size());

        // The queue choice follows the removed task: after a netType 1 task the Wi-Fi list goes
        // first, otherwise the general list, so one queue keeps running until it is empty.
        if(taskInfo.getNetType() == 1){
            if (mOnlyWiFiList.size() > 0) {
                TaskInfo currentTaskInfo = mOnlyWiFiList.get(0);
                mCurTask = new CDNIOTask(currentTaskInfo.getContext(),
                        currentTaskInfo);
                if(DBG) Log.d(TAG, "Only WiFi List task file name = " + mCurTask.taskInfo.getFileName());
                if(DBG) Log.d(TAG, "  task status = " + mCurTask.taskInfo.getStatus());
                // countWifiTimeout is true here, so a netType 1 head without Wi-Fi shows a toast.
                if (!mCurTask.isPause()) {
                    executeTask(mCurTask, true);
                }
            } else if (mTaskInfoList.size() > 0) {
                TaskInfo currentTaskInfo = mTaskInfoList.get(0);
                mCurTask = new CDNIOTask(currentTaskInfo.getContext(),
                        currentTaskInfo);
                if(DBG) Log.d(TAG, "  task file name = " + mCurTask.taskInfo.getFileName());
                if(DBG) Log.d(TAG, "  task status = " + mCurTask.taskInfo.getStatus());
                if (!mCurTask.isPause()) {
                    executeTask(mCurTask, true);
                }
            } else {
                mCurTask = null;
            }
        } else {
            if (mTaskInfoList.size() > 0) {
                TaskInfo currentTaskInfo = mTaskInfoList.get(0);
                mCurTask = new CDNIOTask(currentTaskInfo.getContext(),
                        currentTaskInfo);
                if(DBG) Log.d(TAG, "  task file name = " + mCurTask.taskInfo.getFileName());
                if(DBG) Log.d(TAG, "  task status = " + mCurTask.taskInfo.getStatus());
                if (!mCurTask.isPause()) {
                    executeTask(mCurTask, true);
                }
            } else if (mOnlyWiFiList.size() > 0) {
                TaskInfo currentTaskInfo = mOnlyWiFiList.get(0);
                mCurTask = new CDNIOTask(currentTaskInfo.getContext(),
                        currentTaskInfo);
                if(DBG) Log.d(TAG, "Only WiFi List task file name = " + mCurTask.taskInfo.getFileName());
                if(DBG) Log.d(TAG, "  task status = " + mCurTask.taskInfo.getStatus());
                if (!mCurTask.isPause()) {
                    executeTask(mCurTask, true);
                }
            } else {
                mCurTask = null;
            }
        }
        if(DBG) Log.d(TAG, "----- [removeTaskAndStartNewOne] end ------");
    }

    /**
     * Deletes the row for a task id. Both callers queue it on mAddTaskExecutor, so it runs after
     * the task's earlier insert and status updates.
     */
    private void removeTaskByTaskId(String taskId) {
        if(DBG) Log.d(TAG, "removeTaskByTaskId for " + taskId);
        if (mDBProvider != null) {
            String where = "(task_id = ?)";
            String[] whereArgs = new String[] {
                taskId
            };
            int lines = mDBProvider.delete("cdn_task_table", where,
                    whereArgs);
            if(DBG) Log.d(TAG, "removeTaskByTaskId lines = " + lines);
        }
    }

    /**
     * Writes the TaskInfo's status and progress as they are when this runs; the status argument
     * only goes into the log. Because only setStatus queues this, progress reaches the DB only
     * with a status change.
     */
    private void updateTaskStatus(CDNIOTask task, final int status) {
        if (mDBProvider != null) {
            String where = "(task_id = ?)";
            String[] whereArgs = new String[] {
                task.taskInfo.getTaskId()
            };

            ContentValues cv = new ContentValues();
            cv.put("task_status", task.taskInfo.status);
            cv.put("task_progress", task.taskInfo.progress);
            int lines = mDBProvider.update("cdn_task_table", cv,
                    where, whereArgs);
            // A zero row count, for example when no row was ever inserted because the provider did
            // not exist yet, is only logged.
            if (lines == 0) {
                Log.e(TAG, "updateTaskStatus failed, filename = " + task.taskInfo.fileName
                        + " newStatus = " + status);
            }
        }
    }

    /**
     * Inserts the row that readTaskFromDB reads back after a restart; a negative insert result is
     * only logged.
     */
    private void writeTaskToDB(TaskInfo task) {
        if (mDBProvider != null) {
            SQLiteDatabase database = mDBProvider.getWritableDatabase();
            if (database != null) {
                ContentValues values = new ContentValues();
                values.put("task_id", task.taskId);
                values.put("task_status", task.status);
                values.put("task_file_scr_path", task.srcPath);
                values.put("task_file_tmp_path", task.tmpPath);
                values.put("task_file_dst_path", task.dstPath);
                values.put("task_file_size", task.size);
                values.put("task_file_name", task.fileName);
                values.put("task_progress", task.progress);
                values.put("task_net_type", task.netType);
                values.put("task_is_show_notificationBar", task.isShowNotificationBar);
                long result = mDBProvider.insert(database, "cdn_task_table", values);
                if (result < 0) {
                    Log.e(TAG, "writeTaskToDB(), insert db fail");
                }
            }
        }
    }

    /**
     * Cancels a task by id. The first list holding it sends state 2. If the match is mCurTask, its
     * operations are cancelled, its temp file is deleted and the next head is promoted; any other
     * match is only removed from its list and the DB. A null or empty id does nothing.
     */
    @Override
    void cancel(String taskId) {
        if(DBG) {
            Log.d(TAG, "----- [cancel] start ------");
            Log.d(TAG, "  taskId = " + taskId);
            if (mCurTask != null) {
                Log.d(TAG, "  mCurTask taskId = " + mCurTask.taskInfo.getTaskId());
                Log.d(TAG, "  mCurTask fileName = " + mCurTask.taskInfo.getFileName());
                Log.d(TAG, "  mCurTask status = " + mCurTask.taskInfo.getStatus());
            } else {
                Log.d(TAG, "  mCurTask = null");
            }
        }
        boolean bFound = false;
        if (mTaskInfoList.size() > 0 && taskId != null
                && taskId.length() > 0) {
            for (int i = 0; i < mTaskInfoList.size(); i++) {
                TaskInfo taskInfo = mTaskInfoList.get(i);
                if(DBG) Log.d(TAG, "mTaskInfoList taskId:" + taskInfo.getTaskId() + " name:"
                        + taskInfo.getFileName());
                if (taskInfo.getTaskId().equals(taskId)) {
                    if(DBG) Log.d(TAG, "cancel notify cancel action");
                    // Listeners hear state 2 before any removal happens.
                    sendOnTaskStateChanged(taskInfo, 2);
                    bFound = true;
                }
                if (bFound) {
                    if(DBG) Log.d(TAG, "  bFound == true mCurTask.taskInfo.getTaskId():" + mCurTask.taskInfo.getTaskId());
                    if (mCurTask.taskInfo.getTaskId().equals(
                            taskInfo.getTaskId())) {
                        if(DBG) Log.d(TAG, "cancel removeTaskAndStartNewOne");
                        if (mCurTask != null) {
                            mCurTask.cancel();
                            // Deleting the temp file discards the partial transfer, so nothing is
                            // left for a Range resume.
                            boolean isSuccess = new File(mCurTask.taskInfo.getTmpPath()).delete();
                            if(DBG) Log.d(TAG,"isSuccess:" + isSuccess);
                        }
                        removeTaskAndStartNewOne(taskInfo);
                    } else {
                        if(DBG) Log.d(TAG, "cancel removeTask");
                        removeTask(taskInfo);
                    }
                    // Stops at the first match; a later entry with the same id is not touched.
                    break;
                } else {
                    if(DBG) Log.d(TAG, "  bFound == false");
                }
            }
            if(DBG) Log.d(TAG, "----- [cancel] end ------");
        }

        // is in the Wi-Fi only queue?
        if (!bFound && mOnlyWiFiList.size() > 0 && taskId != null
                && taskId.length() > 0) {
            for (int i = 0; i < mOnlyWiFiList.size(); i++) {
                TaskInfo taskInfo = mOnlyWiFiList.get(i);
                if(DBG) Log.d(TAG, "taskId:" + taskInfo.getTaskId() + " name:"
                        + taskInfo.getFileName());
                if (taskInfo.getTaskId().equals(taskId)) {
                    if(DBG) Log.d(TAG, "cancel notify cancel action");
                    sendOnTaskStateChanged(taskInfo, 2);
                    bFound = true;
                }
                if (bFound) {
                    if(DBG) Log.d(TAG, "  bFound == true mCurTask.taskInfo.getTaskId():" + mCurTask.taskInfo.getTaskId());
                    if (mCurTask.taskInfo.getTaskId().equals(
                            taskInfo.getTaskId())) {
                        if(DBG) Log.d(TAG, "cancel removeTaskAndStartNewOne");
                        if (mCurTask != null) {
                            mCurTask.cancel();
                            boolean isSuccess = new File(mCurTask.taskInfo.getTmpPath()).delete();
                            if(DBG) Log.d(TAG,"isSuccess:" + isSuccess);
                        }
                        removeTaskAndStartNewOne(taskInfo);
                    } else {
                        if(DBG) Log.d(TAG, "cancel removeTask");
                        removeTask(taskInfo);
                    }
                    break;
                } else {
                    if(DBG) Log.d(TAG, "  bFound == false");
                }
            }
            if(DBG) Log.d(TAG, "----- [cancel] end ------");
        }
    }

    /**
     * Turns a request into a queued task. It validates msgObj, probes the destination with
     * isFolderWritable, derives the destination and temp paths, queues the DB insert and appends
     * the task to its list. The task starts at once only in the two branches below; otherwise
     * listeners get state 7.
     */
    @Override
    void download(Context context, final MsgObj msgObj) {
        Log.d(TAG, "download");
        // Invalid requests report code 5 through sendOnAddTaskError and create nothing.
        if (msgObj == null) {
            Log.e(TAG, "msgObj == null");
            sendOnAddTaskError(null, 5,
                    "msgObj == null");
        } else if (msgObj.getDestPath() == null
                || msgObj.getDestPath().length() == 0) {
            Log.e(TAG,
                    "msgObj.getDestPath() == null || msgObj.getDestPath().length() == 0");
            sendOnAddTaskError(msgObj, 5,
                    "msgObj.getDestPath() == null || msgObj.getDestPath().length() == 0");
        } else {
            // An unwritable destination only produces a log line; no task, row or callback is
            // created.
            if (!isFolderWritable(msgObj.getDestPath())) {
                Log.e(TAG, "download !isFolderWritable(msgObj.getParentPath())");
            } else {
                final TaskInfo taskInfo = new TaskInfo(msgObj.getStorageType());
                taskInfo.setFileName(msgObj.getFileName());
                Log.d(TAG, "download setFileName:" + taskInfo.getFileName());
                taskInfo.setSrcPath(msgObj.getSrcPath());
                // The destination is the requested directory plus the file name, e.g.
                // /sdcard/faces and face.png give /sdcard/faces/face.png.
                taskInfo.setDstPath(msgObj.getDestPath()
                        + File.separator + taskInfo.getFileName());
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss",
                        Locale.getDefault());
                // The temp path is the destination plus _HHmmss.tmp, e.g.
                // /sdcard/faces/face.png_140509.tmp at 14:05:09. It is fixed here, so every Range
                // resume uses the same file.
                taskInfo.setTmpPath(taskInfo.dstPath + "_"
                        + df.format(new Date()).replaceAll(":", "") + ".tmp");
                taskInfo.setNetType(msgObj.getNetType());
                taskInfo.setShowNotificationBar(msgObj.getIsShowNotificationBar());
                taskInfo.setTaskId(msgObj.getTaskId());
                taskInfo.setRename(msgObj.isRename());

                // Queued before this task can reach setStatus, so on the single DB thread its
                // insert comes before any update or delete for it.
                mAddTaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        writeTaskToDB(taskInfo);
                    }
                });

                boolean bShouldRun = false;
                boolean bShouldRun_onlyWifi = false;
                // Sizes are taken before the add. The new task starts at once only if its own
                // queue was empty and no current task is running; otherwise it waits and state 7
                // is sent.
                if (mTaskInfoList.size() == 0) {
                    bShouldRun = true;
                }
                if(mOnlyWiFiList.size() == 0){
                    bShouldRun_onlyWifi = true;
                }
                Log.d(TAG, "download bShouldRun:" + bShouldRun + ", bShouldRun_onlyWifi:" + bShouldRun_onlyWifi);
                if(taskInfo.getNetType() == 1) {
                    mOnlyWiFiList.add(taskInfo);
                } else {
                    mTaskInfoList.add(taskInfo);
                }
                // Example: both lists are empty and a netType 0 task arrives. bShouldRun is true
                // and the general list now has one entry, so with nothing running the task becomes
                // mCurTask and starts at once, without a Wi-Fi check.
                if (bShouldRun && mTaskInfoList.size() > 0 && (mCurTask == null || !mCurTask.isRunning())) {
                    // need to run, at first time only
                    mCurTask = new CDNIOTask(context, taskInfo);
                    Log.d(TAG, "download !mCurTask.isPause():" + !mCurTask.isPause() +
                            " mCurTask.taskInfo.fileName:" + mCurTask.taskInfo.fileName);
                    if (!mCurTask.isPause()) {
                        executeDownLoadTask(mCurTask);
                    } else {
                        mCurTask.setStatus(3, true);
                    }
                } else if(bShouldRun_onlyWifi && mOnlyWiFiList.size() > 0 && (mCurTask == null || !mCurTask.isRunning())){
                    // Reached only for a netType 1 task added to an empty Wi-Fi list while nothing
                    // runs. Without Wi-Fi the toast is shown and the task waits as mCurTask until
                    // onNetworkConnection or resume starts it.
                    mCurTask = new CDNIOTask(context, taskInfo);
                    Log.d(TAG, "download !mCurTask.isPause():" + !mCurTask.isPause() +
                            " mCurTask.taskInfo.fileName:" + mCurTask.taskInfo.fileName);
                    if (!mCurTask.isPause()) {
                        if(DownloadManager.getInstance().isWifiConnected()){
                            executeDownLoadTask(mCurTask);
                        } else {
                            DownloadManager.getInstance().showToast();
                        }
                    } else {
                        mCurTask.setStatus(3, true);
                    }
                } else {
                    Log.d(TAG, "download add new task");
                    // Listeners get state 7 for a task that was added but not started.
                    sendOnTaskStateChanged(taskInfo, 7);

                    // Adding work also nudges the current task: one reporting isError is run
                    // again, and a paused one re-announces status 3.
                    if (mCurTask != null && mCurTask.taskInfo.isError()) {
                        executeTask(mCurTask, true);
                    } else if (mCurTask != null && mCurTask.taskInfo.status == 3) {
                        mCurTask.setStatus(3, true);
                    }
                }
            }
        }
    }

    /**
     * The first call creates DBProvider and restores stored tasks into the lists, starting a head
     * whose list was empty beforehand. Later calls only re-announce a paused mCurTask. Restored
     * tasks start with countWifiTimeout false, so no toast appears at startup.
     */
    @Override
    void initDb(final Context context) {
        if (mDBProvider != null) {
            if (mCurTask != null && mCurTask.taskInfo.status == 3) {
                mCurTask.setStatus(3, true);
            }
        } else {
            mDBProvider = new DBProvider(context);
            new AsyncTask<Void, Void, ArrayList<TaskInfo>>() {
                @Override
                protected ArrayList<TaskInfo> doInBackground(Void... params) {
                    // Runs on mAddTaskExecutor, so the read happens after any DB writes queued
                    // before it.
                    return readTaskFromDB(context);
                }

                @Override
                protected void onPostExecute(ArrayList<TaskInfo> result) {
                    if (result != null && result.size() > 0) {
                        Log.d(TAG, "initDb before mTaskInfoList.size():" + mTaskInfoList.size() +
                                ", mOnlyWiFiList.size():" + mOnlyWiFiList.size());
                        boolean bShouldRun = false;
                        boolean bShouldRun_onlyWifi = false;
                        // Sizes are sampled before restored tasks are appended, so tasks added
                        // through download before the read finished stay at the front.
                        if (mTaskInfoList.size() == 0) {
                            bShouldRun = true;
                        }
                        if(mOnlyWiFiList.size() == 0){
                            bShouldRun_onlyWifi = true;
                        }
                        for (int i = 0; i < result.size(); i++) {
                            TaskInfo taskInfo = result.get(i);
                            if(taskInfo.getNetType() == 1) {
                                mOnlyWiFiList.add(taskInfo);
                            } else {
                                mTaskInfoList.add(taskInfo);
                            }
                        }
                        Log.d(TAG, "initDb after mTaskInfoList.size():" + mTaskInfoList.size() +
                                " bShouldRun:" + bShouldRun);
                        Log.d(TAG, "initDb after mOnlyWiFiList.size():" + mOnlyWiFiList.size() +
                                " bShouldRun_onlyWifi:" + bShouldRun_onlyWifi);
                        // The general list head starts first if that list was empty; the Wi-Fi
                        // list head is tried only otherwise.
                        if (bShouldRun && mTaskInfoList.size() > 0) {
                            // need to run, at first time only
                            TaskInfo taskInfo = mTaskInfoList.get(0);
                            mCurTask = new CDNIOTask(context, taskInfo);
                            Log.d(TAG, "fileName:" + mCurTask.taskInfo.fileName +
                                    " mCurTask.taskInfo.status:" + mCurTask.taskInfo.status +
                                    " mCurTask.isPause():" + mCurTask.isPause());
                            if (!mCurTask.isPause()) {
                                executeTask(mCurTask, false);
                            } else {
                                if(DBG) Log.d(TAG, "initDb 00000");
                                mCurTask.setStatus(3, true);
                            }
                        } else if(bShouldRun_onlyWifi && mOnlyWiFiList.size() > 0){
                            TaskInfo taskInfo = mOnlyWiFiList.get(0);
                            mCurTask = new CDNIOTask(context, taskInfo);
                            Log.d(TAG, "mOnlyWiFiList fileName:" + mCurTask.taskInfo.fileName +
                                    " mCurTask.taskInfo.status:" + mCurTask.taskInfo.status +
                                    " mCurTask.isPause():" + mCurTask.isPause());
                            if (!mCurTask.isPause()) {
                                executeTask(mCurTask, false);
                            } else {
                                if(DBG) Log.d(TAG, "initDb 1111111");
                                mCurTask.setStatus(3, true);
                            }
                        } else if (mCurTask != null && mCurTask.taskInfo.isError()) {
                            // Neither list was empty before the restore, so an errored current
                            // task is run again, or a paused one re-announced.
                            if(DBG) Log.d(TAG, "initDb 22222");
                            executeTask(mCurTask,false);
                        } else if (mCurTask != null && mCurTask.taskInfo.status == 3) {
                            if(DBG) Log.d(TAG, "initDb 33333");
                            mCurTask.setStatus(3, true);
                        }
                    }
                }
            }.executeOnExecutor(mAddTaskExecutor);
        }
    }

    /**
     * Reports every queued task with its in-memory progress, general list first, then the Wi-Fi
     * list.
     */
    @Override
    void onGetUnFinishTask() {
        if(null != mTaskInfoList){
            if(DBG) Log.d(TAG, "onGetUnFinishTask mTaskInfoList.size():" + mTaskInfoList.size());
            for(int i = 0; i < mTaskInfoList.size(); i++){
                TaskInfo mCurTaskInfo = mTaskInfoList.get(i);
                if(DBG) Log.d(TAG, "onGetUnFinishTask mCurTaskInfo.fileName:" + mCurTaskInfo.fileName);
                sendOnResponseUnFinishTask(mCurTaskInfo, mCurTaskInfo.progress);
            }
        }
        if(null != mOnlyWiFiList){
            if(DBG) Log.d(TAG, "onGetUnFinishTask mOnlyWiFiList.size():" + mOnlyWiFiList.size());
            for(int i = 0; i < mOnlyWiFiList.size(); i++){
                TaskInfo curTaskInfo = mOnlyWiFiList.get(i);
                if(DBG) Log.d(TAG, "onGetUnFinishTask curTaskInfo.fileName:" + curTaskInfo.fileName);
                sendOnResponseUnFinishTask(curTaskInfo, curTaskInfo.progress);
            }
        }
    }

    /**
     * On connectivity, restarts mCurTask with a fresh retry budget unless it is cancelled, paused
     * or already running; the work is posted through runInMainThread.
     */
    @Override
    void onNetworkConnection() {
        runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (mCurTask != null && !mCurTask.isCancel() && !mCurTask.isPause() && !mCurTask.isRunning()) {
                    Log.d(TAG, "onNetworkConnection run task!");
                    // Resetting tryCounter lets the restart skip the back-off sleep in
                    // getModifiedTimeOperation.
                    mCurTask.taskInfo.setTryCounter(0);
                    executeTask(mCurTask,false);
                }
            }
        });
    }

    /**
     * Drops every queued task whose destination isRemoveTask matches against the removed cards,
     * sending state 2 for each. If mCurTask was among them, it is cancelled, its temp file
     * deleted, and the head of the general list, or else the Wi-Fi list, becomes the new mCurTask.
     * With both lists empty, mCurTask becomes null.
     */
    @Override
    void onSdcardRemoved(ArrayList<String> removedSdcardList) {
        if(DBG) {
            Log.d(TAG, "----- [onSdcardRemoved] start ------");
            Log.d(TAG, "mRemovedSdcardList.size:" + removedSdcardList.size());
            if (mCurTask != null) {
                Log.d(TAG, "  mCurTask taskId = " + mCurTask.taskInfo.getTaskId());
                Log.d(TAG, "  mCurTask fileName = " + mCurTask.taskInfo.getFileName());
                Log.d(TAG, "  mCurTask status = " + mCurTask.taskInfo.getStatus());
            } else {
                Log.d(TAG, "  mCurTask = null");
            }
        }
        boolean isStartNewTask = false;
        if(mTaskInfoList.size() > 0){
            for(int i = 0; i < mTaskInfoList.size(); i++) {
                TaskInfo taskInfo = mTaskInfoList.get(i);
                if(isRemoveTask(removedSdcardList,taskInfo.dstPath)){
                    if(DBG) Log.d(TAG, "onSdcardRemoved contains, begin to remove taskInfo.taskId:"
                            + taskInfo.taskId);
                    // Matching is by taskId, so the running task is stopped before its TaskInfo
                    // leaves the list.
                    if (mCurTask != null && mCurTask.taskInfo.taskId.equals(taskInfo.taskId)) {
                        if(DBG) Log.d(TAG, "onSdcardRemoved remove mCurTask");
                        mCurTask.cancel();
                        boolean isSuccess = new File(mCurTask.taskInfo.getTmpPath()).delete();
                        if(DBG) Log.d(TAG,"isSuccess:" + isSuccess);
                        isStartNewTask = true;
                    }
                    sendOnTaskStateChanged(taskInfo, 2);
                    removeTask(taskInfo);
                    // the list shrank, stay on the same index
                    i--;
                } else {
                    if(DBG) Log.d(TAG, "onSdcardRemoved not contains destPath:" + taskInfo.dstPath);
                }
            }
        }

        if(mOnlyWiFiList.size() > 0){
            for(int i = 0; i < mOnlyWiFiList.size(); i++) {
                TaskInfo taskInfo = mOnlyWiFiList.get(i);
                if(isRemoveTask(removedSdcardList, taskInfo.dstPath)){
                    if(DBG) Log.d(TAG, "onSdcardRemoved contains, begin to remove taskInfo.taskId:"
                            + taskInfo.taskId);
                    if (mCurTask != null && mCurTask.taskInfo.taskId.equals(taskInfo.taskId)) {
                        if(DBG) Log.d(TAG, "onSdcardRemoved remove mCurTask");
                        mCurTask.cancel();
                        boolean isSuccess = new File(mCurTask.taskInfo.getTmpPath()).delete();
                        if(DBG) Log.d(TAG,"isSuccess:" + isSuccess);
                        isStartNewTask = true;
                    }
                    sendOnTaskStateChanged(taskInfo, 2);
                    removeTask(taskInfo);
                    // the list shrank, stay on the same index
                    i--;
                } else {
                    if(DBG) Log.d(TAG, "onSdcardRemoved not contains destPath:" + taskInfo.dstPath);
                }
            }
        }
        if(DBG) Log.d(TAG, "  mTaskInfoList.size() = " + mTaskInfoList.size() + "  Only WiFi List.size() = " + mOnlyWiFiList.size()
                + " isStartNewTask:" + isStartNewTask);
        // A new task starts only when the current one was dropped; a surviving mCurTask keeps
        // running undisturbed.
        if(mTaskInfoList.size() > 0){
            if (isStartNewTask) {
                TaskInfo currentTaskInfo = mTaskInfoList.get(0);
                mCurTask = new CDNIOTask(currentTaskInfo.getContext(), currentTaskInfo);
                if(DBG) Log.d(TAG, "  task file name = " + mCurTask.taskInfo.getFileName());
                if(DBG) Log.d(TAG, "  task status = " + mCurTask.taskInfo.getStatus());
                if (!mCurTask.isPause()) {
                    executeTask(mCurTask, false);
                }
            } else {
                if(DBG) Log.d(TAG, "don't need to start new task!");
            }
        } else if(mOnlyWiFiList.size() > 0){
            if (isStartNewTask) {
                TaskInfo currentTaskInfo = mOnlyWiFiList.get(0);
                mCurTask = new CDNIOTask(currentTaskInfo.getContext(), currentTaskInfo);
                if(DBG) Log.d(TAG, "  task file name = " + mCurTask.taskInfo.getFileName());
                if(DBG) Log.d(TAG, "  task status = " + mCurTask.taskInfo.getStatus());
                if (!mCurTask.isPause()) {
                    executeTask(mCurTask, false);
                }
            } else {
                if(DBG) Log.d(TAG, "don't need to start new task!");
            }
        } else {
            // Both lists are empty, so mCurTask is cleared.
            mCurTask = null;
        }
        if(DBG) Log.d(TAG, "----- [onSdcardRemoved] end ------");
    }

    /**
     * Pauses by id. A current, unpaused task has its operations cancelled and status 3 set and
     * announced. A queued task only gets status 3 stored and persisted, without a notification, so
     * it is wrapped but not started when it reaches the head.
     */
    @Override
    void pause(String taskId) {
        if(DBG) {
            Log.d(TAG, "----- [pause] start ------");
            Log.d(TAG, "  taskId = " + taskId);
            if (mCurTask != null) {
                Log.d(TAG, "  mCurTask taskId = " + mCurTask.taskInfo.getTaskId());
                Log.d(TAG, "  mCurTask fileName = " + mCurTask.taskInfo.getFileName());
                Log.d(TAG, "  mCurTask status = " + mCurTask.taskInfo.getStatus());
            } else {
                Log.d(TAG, "  mCurTask = null");
            }
        }
        // is current task?
        if (mCurTask != null && mCurTask.taskInfo.getTaskId().equals(taskId)
                && !mCurTask.isPause()) {
            if(DBG) Log.d(TAG, " @@ found @@ ");
            mCurTask.pause();
        } else {
            boolean bFound = false;
            if (mTaskInfoList.size() > 0 && taskId != null
                    && taskId.length() > 0) {
                for (int i = 0; i < mTaskInfoList.size(); i++) {
                    TaskInfo taskInfo = mTaskInfoList.get(i);
                    if(DBG) Log.d(TAG, "taskId:" + taskInfo.getTaskId() + " name:"
                            + taskInfo.getFileName());
                    if (taskInfo.getTaskId().equals(taskId)) {
                        bFound = true;
                    }
                    if (bFound) {
                        if(DBG) Log.d(TAG, " bFound == true mCurTask.taskInfo.getTaskId():" + mCurTask.taskInfo.getTaskId());
                        // The temporary CDNIOTask only lends its setStatus; it shares the queued
                        // TaskInfo, so the change shows in the list.
                        CDNIOTask task = new CDNIOTask(taskInfo.getContext(), taskInfo);
                        // With notify false, the DB is updated but listeners are not told.
                        task.setStatus(3, false);
                        break;
                    } else {
                        if(DBG) Log.d(TAG, "  bFound == false  @@ not found @@ ");
                    }
                }
            }
            // is in the Wi-Fi only queue?
            if (!bFound && mOnlyWiFiList.size() > 0 && taskId != null
                    && taskId.length() > 0) {
                for (int i = 0; i < mOnlyWiFiList.size(); i++) {
                    TaskInfo taskInfo = mOnlyWiFiList.get(i);
                    if(DBG) Log.d(TAG, "taskId:" + taskInfo.getTaskId() + " name:"
                            + taskInfo.getFileName());
                    if (taskInfo.getTaskId().equals(taskId)) {
                        bFound = true;
                    }
                    if (bFound) {
                        if(DBG) Log.d(TAG, " bFound == true mCurTask.taskInfo.getTaskId():" + mCurTask.taskInfo.getTaskId());
                        CDNIOTask task = new CDNIOTask(taskInfo.getContext(), taskInfo);
                        task.setStatus(3, false);
                        break;
                    } else {
                        if(DBG) Log.d(TAG, "  bFound == false  @@ not found @@ ");
                    }
                }
            }
        }
    }

    /**
     * Resumes by id. The current task, if not cancelled or running, goes to status 4 and restarts
     * through executeTask. A queued task only gets status 4 stored silently and starts normally
     * when it becomes the head.
     */
    @Override
    void resume(String taskId) {
        if(DBG) {
            Log.d(TAG, "----- [resume] start ------");
            Log.d(TAG, "  taskId = " + taskId);
            if (mCurTask != null) {
                Log.d(TAG, "  mCurTask taskId = " + mCurTask.taskInfo.getTaskId());
                Log.d(TAG, "  mCurTask fileName = " + mCurTask.taskInfo.getFileName());
                Log.d(TAG, "  mCurTask status = " + mCurTask.taskInfo.getStatus());
            } else {
                Log.d(TAG, "  mCurTask = null");
            }
        }
        // is current task?
        if (mCurTask != null && mCurTask.taskInfo.getTaskId().equals(taskId)
                && !mCurTask.isCancel() && !mCurTask.isRunning()) {
            // Status 4 lifts the pause that every step's onPostExecute checks before continuing.
            mCurTask.resume();
            executeTask(mCurTask, true);
        } else {
            boolean bFound = false;
            if (mTaskInfoList.size() > 0 && taskId != null
                    && taskId.length() > 0) {
                for (int i = 0; i < mTaskInfoList.size(); i++) {
                    TaskInfo taskInfo = mTaskInfoList.get(i);
                    if(DBG) Log.d(TAG, "taskId:" + taskInfo.getTaskId() + " name:"
                            + taskInfo.getFileName());
                    if (taskInfo.getTaskId().equals(taskId)) {
                        bFound = true;
                    }
                    if (bFound) {
                        if(DBG) Log.d(TAG, " bFound == true mCurTask.taskInfo.getTaskId():" + mCurTask.taskInfo.getTaskId());
                        CDNIOTask task = new CDNIOTask(taskInfo.getContext(), taskInfo);
                        task.setStatus(4, false);
                        break;
                    } else {
                        if(DBG) Log.d(TAG, "  bFound == false  @@ not found @@ ");
                    }
                }
            }
            // is in the Wi-Fi only queue?
            if (!bFound && mOnlyWiFiList.size() > 0 && taskId != null
                    && taskId.length() > 0) {
                for (int i = 0; i < mOnlyWiFiList.size(); i++) {
                    TaskInfo taskInfo = mOnlyWiFiList.get(i);
                    if(DBG) Log.d(TAG, "taskId:" + taskInfo.getTaskId() + " name:"
                            + taskInfo.getFileName());
                    if (taskInfo.getTaskId().equals(taskId)) {
                        bFound = true;
                    }
                    if (bFound) {
                        if(DBG) Log.d(TAG, " bFound == true mCurTask.taskInfo.getTaskId():" + mCurTask.taskInfo.getTaskId());
                        CDNIOTask task = new CDNIOTask(taskInfo.getContext(), taskInfo);
                        task.setStatus(4, false);
                        break;
                    } else {
                        if(DBG) Log.d(TAG, "  bFound == false  @@ not found @@ ");
                    }
                }
            }
        }
        if(DBG) Log.d(TAG, "----- [resume] end ------");
    }

    /**
     * Ties one TaskInfo to the AsyncTask currently doing its work and routes state changes through
     * setStatus. Each step stores itself in one of the operation fields and clears it in
     * onPostExecute, so cancel and pause can stop whatever step is pending. Status 2 is final,
     * because setStatus ignores every request once it is set.
     */
    class CDNIOTask {
        final Context context;
        final TaskInfo taskInfo;
        /**
         * Each field holds the step of that kind that has been queued and has not finished;
         * executeMoveTask's AsyncTask is not kept in any of them.
         */
        AsyncTask<Void, Long, Boolean> downloadOperation;
        AsyncTask<Void, Long, Boolean> executeDownloadOperation;
        AsyncTask<Void, Long, Boolean> executeCheckDownloadOperation;
        AsyncTask<Void, Long, Boolean> getModifiedTimeOperation;
        AsyncTask<Void, Long, Boolean> copyOperation;

        CDNIOTask(Context _context, TaskInfo _taskInfo) {
            context = _context;
            taskInfo = _taskInfo;
        }

        /**
         * Cancels the pending operations with interruption when TaskInfo reports running, then
         * sets status 2 with a notification. If the task is already at 2, that call changes
         * nothing.
         */
        void cancel() {
            if(DBG) {
                Log.d(TAG, "----- [CDNIOTask] cancel start ------");
                Log.d(TAG, "  fileName = " + taskInfo.getFileName());
                Log.d(TAG, "  status = " + taskInfo.getStatus());
                Log.d(TAG, "  isRunning() = " + isRunning());
                Log.d(TAG, "  downloadOperation = " + downloadOperation);
                Log.d(TAG, "  executeDownloadOperation = " + executeDownloadOperation);
                Log.d(TAG, "  executeCheckDownloadOperation = " + executeCheckDownloadOperation);
                Log.d(TAG, "  getModifiedTimeOperation = " + getModifiedTimeOperation);
                Log.d(TAG, "  copyOperation = " + copyOperation);
                Log.d(TAG, "----- [CDNIOTask] cancel end ------");
            }
            if (isRunning()) {
                if (downloadOperation != null) {
                    downloadOperation.cancel(true);
                    downloadOperation = null;
                }
                if(executeDownloadOperation != null){
                    executeDownloadOperation.cancel(true);
                    executeDownloadOperation = null;
                }
                if(executeCheckDownloadOperation != null){
                    executeCheckDownloadOperation.cancel(true);
                    executeCheckDownloadOperation = null;
                }
                if(getModifiedTimeOperation != null){
                    getModifiedTimeOperation.cancel(true);
                    getModifiedTimeOperation = null;
                }
                if(copyOperation != null){
                    copyOperation.cancel(true);
                    copyOperation = null;
                }
            }
            setStatus(2, true);
        }

        boolean isCancel() {
            return taskInfo.getStatus() == 2;
        }

        boolean isPause() {
            return taskInfo.getStatus() == 3;
        }

        boolean isRunning() {
            return taskInfo.isRunning();
        }

        /**
         * Stops pending operations and sets status 3 only when the task is running or at status 0;
         * in any other state the call does nothing. The temp file is kept, so a later resume
         * continues with a Range request.
         */
        void pause() {
            if(DBG) {
                Log.d(TAG, "----- [CDNIOTask] pause start ------");
                Log.d(TAG, "  fileName = " + taskInfo.getFileName());
                Log.d(TAG, "  status = " + taskInfo.getStatus());
                Log.d(TAG, "  isRunning() = " + isRunning());
                Log.d(TAG, "  downloadOperation = " + downloadOperation);
                Log.d(TAG, "  executeDownloadOperation = " + executeDownloadOperation);
                Log.d(TAG, "  executeCheckDownloadOperation = " + executeCheckDownloadOperation);
                Log.d(TAG, "  getModifiedTimeOperation = " + getModifiedTimeOperation);
                Log.d(TAG, "  copyOperation = " + copyOperation);
                Log.d(TAG, "----- [CDNIOTask] pause end ------");
            }
            if (isRunning() || taskInfo.getStatus() == 0) {
                if (downloadOperation != null) {
                    downloadOperation.cancel(true);
                    downloadOperation = null;
                }
                if(executeDownloadOperation != null){
                    executeDownloadOperation.cancel(true);
                    executeDownloadOperation = null;
                }
                if(executeCheckDownloadOperation != null){
                    executeCheckDownloadOperation.cancel(true);
                    executeCheckDownloadOperation = null;
                }
                if(getModifiedTimeOperation != null){
                    getModifiedTimeOperation.cancel(true);
                    getModifiedTimeOperation = null;
                }
                if(copyOperation != null){
                    copyOperation.cancel(true);
                    copyOperation = null;
                }
                setStatus(3, true);
            }
        }

        /**
         * Moves any task that is not cancelled to status 4 without starting anything; callers
         * follow it with executeTask.
         */
        void resume() {
            if(DBG) {
                Log.d(TAG, "----- [CDNIOTask] resume start ------");
                Log.d(TAG, "  fileName = " + taskInfo.getFileName());
                Log.d(TAG, "  status = " + taskInfo.getStatus());
                Log.d(TAG, "  isRunning() = " + isRunning());
                Log.d(TAG, "----- [CDNIOTask] resume end ------");
            }
            if (!isCancel()) {
                setStatus(4, true);
            }
        }

        /**
         * Changes status unless the task is at 2. A new value is stored on TaskInfo, persisted on
         * mAddTaskExecutor together with the current progress, and announced when notify is true.
         * Repeating status 3 with notify re-sends it, which download and initDb use to re-announce
         * a paused task; repeating any other status does nothing.
         */
        void setStatus(final int newStatus, boolean notify) {
            if(DBG) {
                Log.d(TAG, "----- [CDNIOTask] setStatus start ------");
                Log.d(TAG, "  fileName    = " + taskInfo.getFileName());
                Log.d(TAG, "  last status = " + taskInfo.getStatus());
                Log.d(TAG, "  new  status = " + newStatus);
                Log.d(TAG, "----- [CDNIOTask] setStatus end ------");
            }
            if (!isCancel()) {
                if (taskInfo.getStatus() != newStatus) {
                    taskInfo.setStatus(newStatus);
                    // The DB write reads taskInfo when it runs, so any change made before then is
                    // what gets stored.
                    mAddTaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                        updateTaskStatus(CDNIOTask.this, newStatus);
                        }
                    });
                    if (notify) {
                        sendOnTaskStateChanged(taskInfo, newStatus);
                    }
                } else if (taskInfo.getStatus() == 3 && notify) {
                    sendOnTaskStateChanged(taskInfo, newStatus);
                }
            }
        }
    }

}
