// Stand-in for the Google Play services client library (not the real library), written from the callers in this project.
package com.google.android.gms.common;

import android.app.PendingIntent;

/** Outcome of a connection attempt; the stand-in has no resolutions to offer. */
public class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int mStatusCode;

    public ConnectionResult(int statusCode) {
        mStatusCode = statusCode;
    }

    public boolean isSuccess() {
        return mStatusCode == SUCCESS;
    }

    public boolean hasResolution() {
        return false;
    }

    /** Without a resolution there is nothing to send. */
    public PendingIntent getResolution() {
        return null;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + mStatusCode + "}";
    }
}
