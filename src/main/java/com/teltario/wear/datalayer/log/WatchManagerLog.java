/*
 * Sends each message to two places: the log4j file, under the logger name WatchManager_Log, and
 * the matching inherited LogUtils method, whose return value it passes back. Each level has an
 * overload with and without a Throwable. init_Log4jconfig builds the log file path inside the
 * app's data directory and has to run before file output is configured. Helper methods build short
 * strings naming the current process, OS thread and Java thread.
 */
package com.teltario.wear.datalayer.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class WatchManagerLog extends LogUtils {
    /**
     * Differs from FileLogger's default "Exchange_Log", so these messages carry their own logger
     * name in the %c part of each file line.
     */
    private static final String WATCH_MANAGER_LOG4J = "WatchManager_Log";
    public static final String LOG_FILE_FOLDER = "WatchManagerLog";
    public static final String LOG_FILE_NAME = "watchmanager_log.txt";
    public static final String LOG_ZIP_FILE_NAME = "watchmanager_logs.zip";
    public static final String LOGCAT_FILE_NAME = "logcat_watchmanager.txt";
    public static final String LOG_GA = "GA";
    private static final String TAG = "WatchManagerLog";

    /**
     * The file is written first, then LogUtils, which takes the Throwable before the message in
     * the overloads below. fixTag is applied separately for each destination.
     */
    public static int d(String tag, String msg) {
        FileLogger.log(fixTag(tag), msg, WATCH_MANAGER_LOG4J);
        return LogUtils.d(fixTag(tag), msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        FileLogger.log(tr, fixTag(tag), msg, WATCH_MANAGER_LOG4J);
        return LogUtils.d(fixTag(tag), tr, msg);
    }

    public static int e(String tag, String msg) {
        FileLogger.logError(fixTag(tag), msg, WATCH_MANAGER_LOG4J);
        return LogUtils.e(fixTag(tag), msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        FileLogger.logError(tr, fixTag(tag), msg, WATCH_MANAGER_LOG4J);
        return LogUtils.e(fixTag(tag), tr, msg);
    }

    public static String getOSProcessIdStr() {
        return "P" + Long.toString(android.os.Process.myPid());
    }

    public static String getOSThreadIdStr() {
        return "T" + Long.toString(android.os.Process.myTid());
    }

    /**
     * For pid 1234 and tid 1240 this gives "[P1234|T1240]".
     */
    public static String getOSThreadInfo() {
        return "[" + getOSProcessIdStr() + "|" + getOSThreadIdStr() + "]";
    }

    /**
     * The Java thread id comes from Thread.getId and can differ from the OS thread id. The "J"
     * prefix keeps it apart from the "T" form.
     */
    public static String getThreadIdStr() {
        return "J" + Long.toString(Thread.currentThread().getId());
    }

    public static int i(String tag, String msg) {
        FileLogger.logInfo(fixTag(tag), msg, WATCH_MANAGER_LOG4J);
        return LogUtils.i(fixTag(tag), msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        FileLogger.logInfo(tr, fixTag(tag), msg, WATCH_MANAGER_LOG4J);
        return LogUtils.i(fixTag(tag), tr, msg);
    }

    /**
     * Builds "<dataDir>/WatchManagerLog/watchmanager_log.txt" and configures log4j with it. An
     * exception is printed and written to Android's log, and is not thrown.
     */
    public static void init_Log4jconfig(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        String path = String.format(("%s/%s/%s"), info.dataDir, LOG_FILE_FOLDER, LOG_FILE_NAME);
        try {
            FileLogger.init_Log4jconfig(path);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "init_Log4jconfig, Exception = " + e.toString());
        }
    }

    public static int w(String tag, String msg) {
        FileLogger.logWarn(fixTag(tag), msg, WATCH_MANAGER_LOG4J);
        return LogUtils.w(fixTag(tag), msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        FileLogger.logWarn(tr, fixTag(tag), msg, WATCH_MANAGER_LOG4J);
        return LogUtils.w(fixTag(tag), tr, msg);
    }
}
