/*
 * Provides shared plumbing for storage back ends that run download tasks. Subclasses implement the
 * abstract task and lifecycle methods and report events through the protected send methods. Each
 * send method hands its event to every registered EventCallback on the thread that owns
 * mMainHandler. The class also offers helpers for use before or during a transfer: a free-space
 * check and a writability probe on a destination's parent directory, a network check, a match of a
 * destination against unmounted storage roots, a move-by-copy and a hex encoder.
 */
package com.teltario.wear.watchface.downloadmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public abstract class CloudBase {
    private static final String TAG = "CloudBase.java";
    private static final boolean DBG = MyLog.DBG;

    /**
     * Listeners are kept in registration order, and duplicates are kept too, so a callback added
     * twice is notified twice and remove drops only its first copy. Each send method iterates this
     * unsynchronized list inside a Runnable, so adding or removing a listener from within a
     * callback during dispatch makes the iterator throw ConcurrentModificationException.
     */
    private final ArrayList<EventCallback> mCallbacks = new ArrayList<EventCallback>();
    /**
     * Handler() binds to the Looper of the thread that constructs this object and throws if that
     * thread has none, so every event posted by runInMainThread runs on that thread.
     */
    private final Handler mMainHandler = new Handler();

    CloudBase() {
    }

    private Handler getMainHandler() {
        return mMainHandler;
    }

    void addEventListener(EventCallback callback) {
        mCallbacks.add(callback);
    }

    void removeEventListener(EventCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first. The & 0xf after the unsigned
     * shift drops the sign bits a negative byte gets when widened to int. For example, {0x0A, -1}
     * gives "0AFF", and an empty array gives an empty string.
     */
    public String byteArrayToHex(byte[] buffer) {
        char[] hexCode = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8',
                                    '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        char[] result = new char[2*buffer.length];
        int index = 0;
        for (byte b : buffer) {
            result[index++] = hexCode[(b>>> 4) & 0xf];
            result[index++] = hexCode[b & 0xf];
        }
        return new String(result);
    }

    abstract void initDb(Context context);

    abstract void onNetworkConnection();
    abstract void onSdcardRemoved(ArrayList<String> removedSdcardList);
    abstract void onGetUnFinishTask();

    abstract void cancel(String taskId);
    abstract void pause(String taskId);
    abstract void resume(String taskId);
    abstract void download(Context context, MsgObj msgObj);

    /**
     * On the main thread the Runnable runs synchronously, so listeners fire before the send method
     * returns. From any other thread it is queued on mMainHandler in post order, and the caller
     * returns at once.
     */
    protected void runInMainThread(Runnable runnable) {
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            runnable.run();
        } else {
            this.getMainHandler().post(runnable);
        }
    }

    protected void sendOnTaskStateChanged(TaskInfo taskInfo, int state) {
        // Arguments are copied into final locals so the anonymous Runnable can capture them, since
        // it may run after this method has returned.
        final TaskInfo info = taskInfo;
        final int stateNow = state;
        this.runInMainThread(new Runnable() {
            public void run() {
                Iterator iterator = CloudBase.this.mCallbacks.iterator();

                while(iterator.hasNext()) {
                    EventCallback cb = (EventCallback)iterator.next();
                    cb.onTaskStateChanged(info, stateNow);
                }

            }
        });
    }

    protected void sendOnTaskProcess(TaskInfo taskInfo, long totalSize, long totalDownloadSize) {
        final TaskInfo info = taskInfo;
        final long size = totalSize;
        final long downloadSize = totalDownloadSize;
        this.runInMainThread(new Runnable() {
            public void run() {
                Iterator iterator = CloudBase.this.mCallbacks.iterator();

                while(iterator.hasNext()) {
                    EventCallback cb = (EventCallback)iterator.next();
                    cb.onTaskProgress(info, size, downloadSize);
                }

            }
        });
    }

    /**
     * Reports a request that never became a task, so listeners get the original MsgObj instead of
     * a TaskInfo, along with the error code and text.
     */
    protected void sendOnAddTaskError(MsgObj msgObj, int err_code, String errString) {
        final MsgObj msg = msgObj;
        final int code = err_code;
        final String errorText = errString;
        this.runInMainThread(new Runnable() {
            public void run() {
                Iterator iterator = CloudBase.this.mCallbacks.iterator();

                while(iterator.hasNext()) {
                    EventCallback cb = (EventCallback)iterator.next();
                    cb.onAddTaskError(msg, code, errorText);
                }

            }
        });
    }

    protected void sendOnResponseUnFinishTask(TaskInfo taskInfo, long totalSize) {
        final TaskInfo info = taskInfo;
        final long size = totalSize;
        this.runInMainThread(new Runnable() {
            public void run() {
                Iterator iterator = CloudBase.this.mCallbacks.iterator();

                while(iterator.hasNext()) {
                    EventCallback cb = (EventCallback)iterator.next();
                    cb.onResponseUnFinishTask(info, size);
                }

            }
        });
    }

    /**
     * The parent directory is measured because destPath names a file that may not exist yet. A
     * null or empty path gives 0, and so does any exception, such as a path with no parent, where
     * getParentFile returns null. The shift divides by 1024: 1,048,576 usable bytes gives 1024.
     */
    public long getAvailSpace(String destPath) {
        Log.d(TAG, "getAvailSpace path:" + destPath);
        long availSpace = 0;
        if (destPath != null && destPath.length() != 0) {
            try {
                // usable space of the parent directory, in KB
                availSpace = new File(destPath).getParentFile().getUsableSpace() >> 10;
            } catch (Exception e) {
                Log.e(TAG, "getAvailSpace 11 exception:" + e.toString());
            }
            Log.d(TAG, "getAvailSpace availSpace: " + availSpace + "KB");
        }
        return availSpace;
    }

    /**
     * Probes writability by creating a directory with a random UUID name next to destPath and then
     * deleting it; the UUID keeps the probe from clashing with an existing entry. The result is
     * true when the probe is not writable, which includes mkdirs failing because the volume is
     * gone, and true when any exception is thrown. It is false for a null or empty path and when
     * the probe succeeds.
     */
    public boolean isExternalSdcardRemoved(String destPath) {
        Log.d(TAG, "isExternalSdcardRemoved path:" + destPath);
        boolean isRemoved = true;
        if (destPath != null && destPath.length() != 0) {
            try {
				String parent_path = new File(destPath).getParent();
				String uuid = UUID.randomUUID().toString();
                File file = new File(parent_path + File.separator + uuid);
                boolean isSuccess = file.mkdirs();
                Log.d(TAG, "mkdirs isSuccess:" + isSuccess);
                if (!file.canWrite()) {
                    Log.d(TAG, "External sdcard is removed!!!");
                } else {
                    boolean isDelete = file.delete();
                    Log.d(TAG, "mkdirs isDelete:" + isDelete);
                    isRemoved = false;
                }
            } catch (Exception e) {
                Log.e(TAG, "isExternalSdcardRemoved exception:" + e.toString());
            }
        } else {
            isRemoved = false;
        }
        return isRemoved;
    }

    /**
     * True only when ConnectivityManager reports an active network that is connected; a missing
     * service or no active network counts as offline.
     */
    public boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();

            if (activeNetworkInfo != null) {
                isConnected = activeNetworkInfo.isConnected();
            }
        }
        return isConnected;
    }

    /**
     * Decides whether a task writing to destPath is affected by an unmount. The first test is a
     * plain prefix match against each removed root. The second treats /Removable/MicroSD,
     * /storage/MicroSD and /storage/sdcard1 as names for one external card, so destPath
     * /storage/sdcard1/a.zip matches a removed entry /storage/MicroSD. A null or empty destPath,
     * or an empty list, gives false.
     */
    public boolean isRemoveTask(ArrayList<String> removedSdcardList, String destPath) {
        if (DBG) {
            Log.d(TAG, "isRemoveTask mRemovedSdcardList.size:" + removedSdcardList.size() + " destPath:" + destPath);
        }
        if (destPath == null || destPath.length() == 0 || removedSdcardList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < removedSdcardList.size(); i++) {
            if (destPath.startsWith(removedSdcardList.get(i))) {
                if (DBG) {
                    Log.d(TAG, "isRemoveTask MEDIA_UNMOUNTED");
                }
                return true;
            } else if ((destPath.startsWith("/Removable/MicroSD") ||
                    destPath.startsWith("/storage/MicroSD") ||
                    destPath.startsWith("/storage/sdcard1")) && (removedSdcardList.get(i).equals("/Removable/MicroSD") ||
                    removedSdcardList.get(i).equals("/storage/MicroSD") ||
                    removedSdcardList.get(i).equals("/storage/sdcard1"))) {
                if (DBG) {
                    Log.d(TAG, "isRemoveTask MEDIA_UNMOUNTED external sdcard");
                }
                return true;
            } else if (removedSdcardList.get(i).contains("USB") && destPath.startsWith(removedSdcardList.get(i))) {
                if (DBG) {
                    Log.d(TAG, "isRemoveTask MEDIA_UNMOUNTED usb");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Moves src to dest by copying in 8 KB chunks, flushing, then deleting src; FileOutputStream
     * creates or truncates dest. The result is true once the copy and flush finish without an
     * exception. The outcome of deleting src is only logged, so src can remain. On an exception
     * the result is false, and dest may hold a partial copy. Both streams are closed in finally.
     */
    public boolean copyFile(File src, File dest) {
        boolean isSuccess = false;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(dest));
            byte[] buf = new byte[8192];
            int i;
            do {
                i = in.read(buf);
                if (i == -1) {
                    break;
                }

                out.write(buf, 0, i);
            } while (true);
            out.flush();

            boolean isDelete = src.delete();

            if (DBG) {
                Log.d(TAG, "copyFile isSuccess:" + isDelete);
            }
            isSuccess = true;
        }
        catch (IOException e){
            Log.e(TAG, "IOException:" + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "Exception:" + e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Implemented by owners registered through addEventListener; runInMainThread delivers every
     * call on mMainHandler's thread.
     */
    interface EventCallback {
        void onAddTaskError(MsgObj msgObj, int err_code, String errString);
        void onTaskStateChanged(TaskInfo task, int state);
        void onTaskProgress(TaskInfo task, long total, long downloadSize);
        void onResponseUnFinishTask(TaskInfo taskInfo, long haveDownloadSize);
    }

}
