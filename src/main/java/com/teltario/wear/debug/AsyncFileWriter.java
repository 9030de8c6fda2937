/*
 * Collects text lines in memory and appends them to a file on background threads, using two lists
 * in turn so new lines can still arrive while a save runs. Each append goes to the active list;
 * once that list holds more than SAVE_TO_FILE_COUNT lines, or after a gap of over ten minutes, the
 * writer switches lists and starts a FileSaveThread for the full one. The thread's completion
 * listener clears that list and resets IsBusy, which opens the way for the next switch. Open must
 * come first to set the target path, and Close flushes whatever remains and reports back through
 * IAsyncFileWriterListener.
 */
package com.teltario.wear.debug;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventListener;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AsyncFileWriter {
    private static final String TAG = "AsyncFileWriter";
    private static final int kList1 = 1;
    private static final int kList2 = 2;
    /**
     * Each of these folders is built once, from the external storage directory read when the class
     * is loaded.
     */
    public static final String SENSOR_FOLDER = Environment.getExternalStorageDirectory() + "/SensorData";
    public static final String SENSOR_FOLDER_RAW = Environment.getExternalStorageDirectory() + "/SensorData/raw";
    public static final String SENSOR_FOLDER_APP = Environment.getExternalStorageDirectory() + "/SensorData/app";
    public static final String SENSOR_FOLDER_SLEEP = Environment.getExternalStorageDirectory() + "/SensorData/sleep";
    /**
     * A list takes lines while its size is at most this value, so with 1500 it holds 1501 lines
     * before the next append triggers a save.
     */
    private int SAVE_TO_FILE_COUNT = 1500;
    /**
     * Lines written to the current file; it carries over between saves and is reset only when the
     * file rotates.
     */
    private int mCount = 0;
    private String FilePath;
    private String FilePathBackup;
    private String FileExtBackup;
    private int FilePathAppendIndex = 0;
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    /**
     * After 14400 lines the next save moves to a new numbered file; the check runs only before a
     * save, so one file can pass this by up to one batch.
     */
    private static final int FILE_ROTATE_COUNT = 3600 * 4;
    private List<String> List1 = new ArrayList<String>();    // kList1
    private List<String> List2 = new ArrayList<String>();    // kList2
    private int Index = kList1; // Initial Value
    private boolean IsBusy = false;
    private boolean IsUserClose = false;
    private static final int DELAY = 1000;
    IAsyncFileWriterListener AsyncListener = null;
    /**
     * Static, so the ten-minute gap is measured from the last line appended by any writer
     * instance.
     */
    private static long lastRecordTimeStamp = 0;

    private boolean mForceSave = false;

    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Turns epoch milliseconds into a 14-digit local timestamp string, for example for use in file
     * names.
     */
    public static String getTime(long dateTime) {
        return sdf.format(new Date(dateTime));
    }

    /**
     * Used only for the final flush; onClosed fires only when the flush came from Close.
     */
    private IAsyncFileSaveTaskListener Closed = new IAsyncFileSaveTaskListener() {
        @Override
        public void onCompleted(List<String> list) {
            list.clear();
            IsBusy = false;

            if (null != AsyncListener && true == IsUserClose)
                AsyncListener.onClosed();
        }
    };

    private IAsyncFileSaveTaskListener Completed = new IAsyncFileSaveTaskListener() {
        @Override
        public void onCompleted(List<String> list) {
            list.clear();
            IsBusy = false;
        }
    };

    private Runnable close_runnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "close_runnable : Current thread id = " + android.os.Process.myTid());

            // DELAY is read in milliseconds here, so the retry runs one second later, on the shared
            // worker thread.
            if (IsBusy) {
                // a save is still running, retry later
                worker.schedule(close_runnable, DELAY, TimeUnit.MILLISECONDS);

            } else {
                // The active list is saved even if it is empty, so the file is still opened in
                // append mode and onClosed still fires.
                if (Index == kList1) {
                    FileSaveThread thread = new FileSaveThread(List1);
                    thread.SetListener(Closed);
                    thread.start();
                } else if (Index == kList2) {
                    FileSaveThread thread = new FileSaveThread(List2);
                    thread.SetListener(Closed);
                    thread.start();
                }
            }
        }
    };

    public AsyncFileWriter() {
    }

    public AsyncFileWriter(int save_count) {
        this.SAVE_TO_FILE_COUNT = save_count;
    }

    public void Open(String path) {
        // create new directories
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }

        FilePath = path;
        // For "/x/log.csv" this gives the base "/x/log" and the extension ".csv", which the
        // rotation later joins as "/x/log_0001.csv".
        int index = path.lastIndexOf(".");
        if (index > 0) {
            FilePathBackup = path.substring(0, index);
            FileExtBackup = path.substring(index);
        }
    }

    public void SetListener(IAsyncFileWriterListener listener) {
        AsyncListener = listener;
    }

    public void AppendString(String str) {
        long currentTS = System.currentTimeMillis();
        // force a save after a gap of more than ten minutes
        if (lastRecordTimeStamp > 0 && (currentTS - lastRecordTimeStamp) > 600_000)
            mForceSave = true;

        lastRecordTimeStamp = currentTS;

        if (Index == kList1) {
            // While a save is running, lines keep going to the active list whatever its size, so
            // it can grow past the limit until the next switch.
            if ((List1.size() <= SAVE_TO_FILE_COUNT && !mForceSave) || IsBusy) {
                List1.add(str);
            } else {
                // IsBusy is set before the thread starts, so no second switch can begin until
                // Completed clears it.
                IsBusy = true;
                Index = kList2;

                List2.add(str);

                FileSaveThread thread = new FileSaveThread(List1);
                thread.SetListener(Completed);
                thread.start();
                mForceSave = false;
            }

        } else {
            if ((List2.size() <= SAVE_TO_FILE_COUNT && !mForceSave) || IsBusy) {
                List2.add(str);
            } else {
                IsBusy = true;
                Index = kList1;

                List1.add(str);

                FileSaveThread thread = new FileSaveThread(List2);
                thread.SetListener(Completed);
                thread.start();
                mForceSave = false;
            }
        }
    }

    public void Close() {
        IsUserClose = true;

        // The first attempt runs on the caller's thread; only the retries run on the shared worker
        // thread.
        close_runnable.run();
    }

    public interface IAsyncFileWriterListener extends EventListener {
        void onClosed();
    }

    private interface IAsyncFileSaveTaskListener extends EventListener {
        void onCompleted(List<String> list);
    }

    private class FileSaveThread extends Thread {
        IAsyncFileSaveTaskListener AsyncListener = null;

        List<String> mlist = null;

        private FileSaveThread(List<String> list) {
            mlist = list;
        }

        public void SetListener(IAsyncFileSaveTaskListener listener) {
            AsyncListener = listener;
        }

        @Override
        public void run() {
            // file write, rotating to a new numbered file after FILE_ROTATE_COUNT lines
            try {
                // The path is rebuilt from the base and extension split in Open, with the index
                // padded to four digits.
                if (mCount >= FILE_ROTATE_COUNT) {
                    FilePathAppendIndex += 1;
                    FilePath = String.format("%s_%04d%s", FilePathBackup, FilePathAppendIndex, FileExtBackup);
                    mCount = 0;
                }
                // The writer opens in append mode, so each batch is added after the lines already
                // in the file.
                FileWriter fw = new FileWriter(FilePath, true);

                for (int i = 0; i < mlist.size(); ++i) {
                    fw.write(mlist.get(i));
                    mCount += 1;
                }

                fw.close();
            } catch (IOException e) {
                // If writing fails, the listener still runs below, so the list is cleared and its
                // lines are dropped.
                e.printStackTrace();
            }

            if (null != AsyncListener) {
                AsyncListener.onCompleted(mlist);
            }
        }
    }

    /**
     * Counts the first file plus each rotation so far, for example 3 after two rotations.
     */
    public int GetFileCount() {
        return FilePathAppendIndex + 1;
    }
}
