package com.teltario.wear.watchface.downloadmanager;

/**
 * Switch for the verbose logs of the download manager; off in this build.
 */
public class MyLog {
    public static final boolean DBG = false;
}
