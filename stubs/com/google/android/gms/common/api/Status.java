// Stand-in for the Google Play services client library (not the real library), written from the callers in this project.
package com.google.android.gms.common.api;

/** Status of a call: code 0 or below is success. */
public final class Status implements Result {
    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return mStatusCode <= 0;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + ", message=" + mStatusMessage + "}";
    }
}
