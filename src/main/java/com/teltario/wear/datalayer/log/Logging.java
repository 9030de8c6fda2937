package com.teltario.wear.datalayer.log;

public class Logging {
    /**
     * Compile-time constant flags, all off.
     */
    public static final boolean LOGD = false;
    public static final String LOG_TAG = "WatchManager";
    public static final boolean DEBUG_SENSITIVE = false; // switch legacy sensitive logs with a single attribute
    public static final boolean DEBUG_LIFECYCLE = false;
}
