/*
 * Thin wrappers over android.util.Log that pass every tag through fixTag first. Each level has a
 * plain form and one taking a Throwable, whose arguments come in tag, throwable, message order and
 * are reordered for Log.
 */
package com.teltario.wear.datalayer.log;

import android.util.Log;

/**
 * Logcat output for the data layer. Each call returns the number of bytes written, as Log does.
 * WatchManagerLog adds the file log on top of it.
 */
public class LogUtils {
    /**
     * Logcat tags may be at most 23 characters long.
     */
    private static final int MAX_TAG_LENGTH = 23;

    /**
     * A null or empty tag becomes Logging.LOG_TAG; a longer one is cut to 23 characters.
     */
    public static String fixTag(String tag) {
        if (tag == null || tag.isEmpty()) {
            return Logging.LOG_TAG;
        }
        // E.g. a 30-character tag such as DataManagerDataCommingListener becomes
        // DataManagerDataCommingL.
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }

    public static int d(String tag, String msg) {
        return Log.d(fixTag(tag), msg);
    }

    /**
     * The Throwable goes last to Log, so its stack trace is printed after msg.
     */
    public static int d(String tag, Throwable tr, String msg) {
        return Log.d(fixTag(tag), msg, tr);
    }

    public static int e(String tag, String msg) {
        return Log.e(fixTag(tag), msg);
    }

    public static int e(String tag, Throwable tr, String msg) {
        return Log.e(fixTag(tag), msg, tr);
    }

    public static int i(String tag, String msg) {
        return Log.i(fixTag(tag), msg);
    }

    public static int i(String tag, Throwable tr, String msg) {
        return Log.i(fixTag(tag), msg, tr);
    }

    public static int w(String tag, String msg) {
        return Log.w(fixTag(tag), msg);
    }

    public static int w(String tag, Throwable tr, String msg) {
        return Log.w(fixTag(tag), msg, tr);
    }
}
