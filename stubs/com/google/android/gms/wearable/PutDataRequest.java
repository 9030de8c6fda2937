// Stand-in for the Google Play services client library (not the real library), written from the callers in this project.
package com.google.android.gms.wearable;

/** A data item to put: its path and its bytes. */
public class PutDataRequest {
    final String mPath;
    final byte[] mData;

    PutDataRequest(String path, byte[] data) {
        mPath = path;
        mData = data;
    }
}
