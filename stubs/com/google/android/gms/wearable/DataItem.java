// Stand-in for the Google Play services client library (not the real library), written from the callers in this project.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.data.Freezable;

/** A stored data item: its wear://<node>/<path> uri and its bytes. */
public interface DataItem extends Freezable<DataItem> {
    Uri getUri();

    byte[] getData();
}
