// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk.util;

import android.util.Log;

/**
 * Logs a tag and any number of values, throwables with their stack trace.
 */
public class LogUtils {

    public static void v(String tag, Object... args) {
        Log.v(tag, join(args));
    }

    public static void d(String tag, Object... args) {
        Log.d(tag, join(args));
    }

    public static void w(String tag, Object... args) {
        Log.w(tag, join(args));
    }

    private static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
        }
        return sb.toString();
    }
}
